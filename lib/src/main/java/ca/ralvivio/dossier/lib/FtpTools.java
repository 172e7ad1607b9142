/*
 * Wraps an FTP client library to upload a local file, download a remote file named by a listing
 * entry into a local directory, and list the remote directory reached after login. Each public
 * operation opens its own connection through doConnect or doConnectSSL, chosen by the useSSL flag
 * fixed in the constructor. It then logs in, performs one action, and disconnects in a finally
 * block. Library and I/O exceptions are logged rather than thrown, so callers only see false or
 * null. The SSL context is prepared once in the constructor and reused by every SSL connection.
 */
package ca.ralvivio.dossier.lib;

import ca.ralvivio.ftp.FTPAbortedException;
import ca.ralvivio.ftp.FTPClient;
import ca.ralvivio.ftp.FTPDataTransferException;
import ca.ralvivio.ftp.FTPException;
import ca.ralvivio.ftp.FTPFile;
import ca.ralvivio.ftp.FTPIllegalReplyException;
import ca.ralvivio.ftp.FTPListParseException;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class FtpTools {

	/**
	 * Filled at construction from the JVM default trust store; null if the factory cannot be
	 * created or initialised.
	 */
	TrustManager[] trustManager = defaultTrustManagers();
    /**
     * Built only when the constructor receives useSSL true; it stays null otherwise, or if
     * getInstance or init throws.
     */
    SSLContext sslContext = null;
	private String serverUrl = "203.0.113.10";
	private Integer port = new Integer(990);
	private boolean useSSL;
	private boolean showLoadingDialog;
        
        /**
         * Stores the connection settings, then builds sslContext only for SSL use. Its exceptions
         * are printed and swallowed, so construction never fails.
         */
        public FtpTools(String server, Integer port, boolean useSSL) {
		try {
                    this.serverUrl = server;
                    this.port = port;
                    this.useSSL = useSSL;
                    
                    if (this.useSSL) {
                        sslContext = SSLContext.getInstance("SSL");
                        // No key managers are supplied, so the client presents no certificate of
                        // its own; server certificates are checked with the trust managers built
                        // by defaultTrustManagers.
                        sslContext.init(null, trustManager, new SecureRandom());
                    }
                    
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the trust managers for the default algorithm. On GeneralSecurityException it prints
	 * the trace and returns null.
	 */
	private static TrustManager[] defaultTrustManagers() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null KeyStore makes the factory load the JVM's default trust store.
			tmf.init((KeyStore) null);
			return tmf.getTrustManagers();
		} catch (GeneralSecurityException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Opens a non-SSL connection. The client is returned even when connect throws, so callers must
	 * test isConnected before using it.
	 */
	private FTPClient doConnect() {
        FTPClient client = new FTPClient();
        client.setType(2);
        
        client.setSecurity(0);
        
        try {
			client.connect(serverUrl, port);
		} catch (IllegalStateException ex) {
			Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
		} catch (FTPIllegalReplyException ex) {
			Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
		} catch (FTPException ex) {
			Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
		}
        
        return client;
	}
	
	/**
	 * SSL counterpart of doConnect; it differs only by the socket factory and the security
	 * setting. It reads sslContext, so it relies on the constructor having been given useSSL true.
	 */
	private FTPClient doConnectSSL() {
	        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
		FTPClient client = new FTPClient();
		client.setType(2);
		client.setSSLSocketFactory(sslSocketFactory);
		client.setSecurity(1);
		try {
			client.connect(serverUrl, port);
		} catch (IllegalStateException ex) {
			Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
		} catch (IOException ex) {
			Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
		} catch (FTPIllegalReplyException ex) {
			Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
		} catch (FTPException ex) {
			Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
		}

        return client;
	}
   
	/**
	 * Returns true only when client.upload returns without an exception. Example: if connect
	 * fails, isConnected is false, so login, upload and disconnect are all skipped and false is
	 * returned.
	 */
	public boolean doUpload(String user, String pswd, String fileToUploadPath, boolean showLoadingDialog) {
        
		// Kept on the instance, but the listener below receives the parameter directly.
		this.showLoadingDialog = showLoadingDialog;
		System.out.println(user);
		FTPClient client = null;
		boolean doneSuccess = false;
		if (useSSL) {
			client = doConnectSSL();
    	} else {
    		client = doConnect();
    	}
        
        // Login, transfer and disconnect run only on a connected client; every other path returns
        // the initial false.
        if (client != null && client.isConnected()) {
            try {
                client.login(user, pswd);
                try {
                    System.out.println("Uploading: " + fileToUploadPath);
                    // java.io.File.length() yields 0 for a missing path, so the listener then
                    // receives a total of 0 and the failure surfaces from upload itself.
                    File fileToUpLoad = new File(fileToUploadPath);
                    client.upload(fileToUpLoad, new MyTransferListener(fileToUpLoad.length(), showLoadingDialog));
                    // Reached only after upload returns normally; any exception above leaves
                    // doneSuccess false.
                    doneSuccess = true;
                } catch (FTPDataTransferException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPAbortedException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                }
            } catch (IllegalStateException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FTPIllegalReplyException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FTPException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                try {
                    // Runs after a failed login or transfer as well, so a connected client is
                    // closed whichever step failed.
                    client.disconnect(true);
                } catch (IllegalStateException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPIllegalReplyException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
		}
        
        return doneSuccess;
	}
	
	/**
	 * Saves the remote file under pathToSave with its remote name and returns true only when
	 * download completes without an exception.
	 */
	public boolean doDownload(String user, String pswd, FTPFile fileToDownload, String pathToSave, boolean showLoadingDialog) {
		boolean ok = false;
		FTPClient client = null;
		if (useSSL) {
			client = doConnectSSL();
    	} else {
    		client = doConnect();
    	}
        
        if (client != null && client.isConnected()) {
            try {
                client.login(user, pswd);
                try {

                    // Joins with a literal "/", so "/tmp/in" and "a.txt" give "/tmp/in/a.txt"; a
                    // trailing slash on pathToSave yields a doubled separator.
                    File downloadedFile = new File(pathToSave + "/" + fileToDownload.getName());
                    // The remote name is resolved against the server directory reached after
                    // login. The listener total comes from the listing entry's size, not from the
                    // server at transfer time.
                    client.download(fileToDownload.getName(), downloadedFile, new MyTransferListener(fileToDownload.getSize(), showLoadingDialog));
                    ok = true;
                } catch (FTPDataTransferException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPAbortedException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                }
            } catch (IllegalStateException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FTPIllegalReplyException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FTPException ex) {
                // "File not found" replies are not logged
                if (ex.getMessage() == null || 
                	ex.getMessage().indexOf("File not found") == -1) {
                    // A null message is still logged; only messages containing the phrase are
                    // suppressed, and ok stays false in both cases.
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                }
            } finally {
                try {
                    // Closes the connection after success and after every caught failure alike.
                    client.disconnect(true);
                } catch (IllegalStateException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPIllegalReplyException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
		}
        
        return ok;
		
	}
	    
    /**
     * Returns the entries of the directory reached after login, or null when connecting, login or
     * listing fails.
     */
    public FTPFile[] listDirectory(String user, String pswd) {
        
        FTPClient client = null;
		if (useSSL) {
			client = doConnectSSL();
    	} else {
    		client = doConnect();
    	}
        // Stays null unless list() returns, which lets callers tell a failure from an empty
        // directory.
        FTPFile[] list = null;
        if (client != null && client.isConnected()) {
            try {
                client.login(user, pswd);
                try {
                    // Listing errors are caught here, but login failures reach the outer handlers,
                    // and both leave list null.
                    list = client.list();
                } catch (FTPDataTransferException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPAbortedException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPListParseException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                }


            } catch (IllegalStateException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } catch (IOException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FTPIllegalReplyException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } catch (FTPException ex) {
                Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
            } finally {
                try {
                    client.disconnect(true);
                } catch (IllegalStateException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (IOException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPIllegalReplyException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                } catch (FTPException ex) {
                    Logger.getLogger(FtpTools.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

		}
        // Disconnect has already run in the finally block, so the returned entries are plain data,
        // no longer tied to the connection.
        return list;
    }
}
