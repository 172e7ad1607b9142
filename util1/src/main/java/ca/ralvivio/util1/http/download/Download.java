/*
 * Downloads one URL into a target file through a sibling temp file named with a .download suffix,
 * and reports progress to a SyncProgressMonitor that must be set with setMonitor before run or
 * runNio is called. run resumes a leftover temp file with an HTTP Range request and copies in
 * chunks of up to 1024 bytes. runNio deletes any leftover and copies through a channel wrapper
 * that checks for cancel and pause. Both retry a non-2xx reply or a missing length by sleeping and
 * calling themselves, and move the temp file onto the target only once status is COMPLETE.
 */
package ca.ralvivio.util1.http.download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.util.Observable;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

public class Download extends Observable implements Runnable {

	/**
	 * Lifecycle set by run and runNio: UNDEFINED at entry, CONNECTING before the request,
	 * DOWNLOADING while copying, then COMPLETE or ERROR.
	 */
	public enum STATUS {
		UNDEFINED, CONNECTING, DOWNLOADING, COMPLETE, ERROR
	};

	private URL from;
	private File target;
	/**
	 * downloaded counts the bytes already in the temp file, resumed ones included; size is the
	 * full file length once a reply is accepted.
	 */
	private long downloaded, size;
	private STATUS status;

	private static final int MAX_BUFFER_SIZE = 1024;

	/**
	 * Only ever incremented in this class, so the limit of five covers all retries made on one
	 * Download object, across the self-calls that retry.
	 */
	private int numberOfRetry;

	private SyncProgressMonitor monitor;

	/**
	 * Both arguments are required; the monitor is supplied separately with setMonitor.
	 */
	public Download(URL from, File target) {
		if(from == null) {
			throw new NullPointerException("no from url");
		}

		if(target == null) {
			throw new NullPointerException("no target file");
		}

		this.from = from;
		this.target = target;
	}

	/**
	 * No exception escapes: failures end in ERROR or in the catch blocks, which set a monitor
	 * message and log, and a timeout or other exception leaves the status at whatever it was when
	 * thrown.
	 */
	public void run() {
		this.setStatus(STATUS.UNDEFINED);

		RandomAccessFile file = null;
		InputStream stream = null;

		SyncProgressMonitor monitor = this.getMonitor();
		try {
			// Clears the monitor's per-file fields so figures from an earlier file do not show
			// while connecting.
			monitor.setCurrentFile(this.target.getName());
			monitor.setCurrentFileTotalBytes(null);
			monitor.setCurrentFileWorkedBytes(null);
			monitor.setDownloadSpeed(null);

			// does the file already exists?
			if (this.target.exists()) {
				// An existing target counts as done with no network access, and its length serves
				// as both size and progress.
				Config.getInstance().log(Level.INFO, "target file already exist.");
				this.size = this.target.length();
				this.downloaded = this.size;
				monitor.setCurrentFileTotalBytes(this.size);
				monitor.setCurrentFileWorkedBytes(this.downloaded);

				this.setStatus(STATUS.COMPLETE);
				return;
			}

			// open temp file

			File tempFile = new File(this.target.getAbsolutePath() + ".download");

			Config.getInstance().log(Level.INFO, "will download from " + this.from + " to " + this.target + " using temp file " + tempFile);
			// A leftover temp file from an interrupted run sets the resume offset; for example,
			// 300 bytes on disk makes the request below ask for bytes=300-.
			this.downloaded = 0L;
			if(tempFile.exists()) {
				this.downloaded = tempFile.length();

				Config.getInstance().log(Level.INFO, "temp file already exists. will restore download at " + this.downloaded);
			}

			// connect to url
			this.setStatus(STATUS.CONNECTING);

			HttpURLConnection connection = (HttpURLConnection) from.openConnection();
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);

			// Ten-second limits on the connect and on each read; when one expires it throws
			// SocketTimeoutException, which is caught at the bottom.
			connection.setConnectTimeout(10*1000);
			connection.setReadTimeout(10*1000);

			connection.setRequestProperty("Range", "bytes=" + this.downloaded + "-");
			connection.connect();

			int responseCode = connection.getResponseCode();

			// A status outside 200-299 is retried after four seconds by calling run again on this
			// thread, up to five times. The nested call redoes every step, including the target
			// and temp-file checks.
			if (responseCode / 100 != 2) {
				Config.getInstance().log(Level.WARNING, responseCode + " connection.getResponseCode() / 100 != 2");
				this.setStatus(STATUS.ERROR);

				if(this.numberOfRetry < 5) {
					try {
						Thread.sleep(4000);
					} catch(InterruptedException e) {
					}

					this.numberOfRetry ++;

					monitor.setMessage("Erreur " + responseCode + ". Essai " + this.numberOfRetry);
					this.run();
					return;
				} else {
					monitor.setMessage("Erreur " + responseCode + ". Abandon");
					return;
				}
			}

			// getContentLength gives -1 when the length is unknown, and the check below treats
			// that, or 0, like an error reply.
			this.size = connection.getContentLength();
			if (this.size < 1L) {
				Config.getInstance().log(Level.WARNING, "size < 1");
				this.setStatus(STATUS.ERROR);

				if(this.numberOfRetry < 5) {
					try {
						Thread.sleep(4000);
					} catch(InterruptedException e) {
					}

					this.numberOfRetry ++;

					monitor.setMessage("Erreur size < 1. Essai " + this.numberOfRetry);
					this.run();
					return;
				} else {
					monitor.setMessage("Erreur size < 1. Abandon");
					return;
				}
			}
			// A 206 reply counts only the bytes after the offset; any other reply sends the whole file.
			if (responseCode == HttpURLConnection.HTTP_PARTIAL) {
				// For example, 300 bytes on disk and a 206 with length 700 gives a size of 1000.
				this.size += this.downloaded;
			} else {
				this.downloaded = 0L;
			}
			monitor.setCurrentFileTotalBytes(this.size);
			monitor.setCurrentFileWorkedBytes(this.downloaded);

			Config.getInstance().log(Level.INFO, "content length to download=" + this.size);

			// create output file
			if (!tempFile.exists()) {
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
				}
			}

			// "rw" keeps the temp content up to the offset and drops the rest, so a restart from 0
			// leaves no old tail. The seek puts new bytes right after it.
			file = new RandomAccessFile(tempFile, "rw");
			file.setLength(this.downloaded);
			file.seek(this.downloaded);

			stream = connection.getInputStream();

			Config.getInstance().log(Level.INFO, "downloading");
			this.setStatus(STATUS.DOWNLOADING);

			long start = System.nanoTime();

			// Loops until a cancel, a failed read or reaching size moves the status away from
			// DOWNLOADING.
			while (this.getStatus() == STATUS.DOWNLOADING) {
				if (monitor.isCanceled()) {
					this.setStatus(STATUS.ERROR);
				} else {
					byte[] buffer;

					// Reads never ask past size: with size 1000 and 300 done, the buffer is 700
					// bytes, so the final chunk fits exactly.
					if (this.size - this.downloaded > MAX_BUFFER_SIZE) {
						buffer = new byte[MAX_BUFFER_SIZE];
					} else {
						buffer = new byte[(int) (this.size - this.downloaded)];
					}

					int read = stream.read(buffer);

					// the stream ended early: retry a few times, then mark the read as failed with -100
					int readTry = -1;
					// readTry starts at -1 and re-reads while below 5, so there are up to six
					// re-reads with 200 ms pauses, reported as Essai 0 to Essai 5, before it gives
					// up.
					while (read == -1) {
						if (monitor.isCanceled()) {
							this.setStatus(STATUS.ERROR);
							break;
						}
						if ((this.downloaded < this.size) && (readTry < 5)) {
							Thread.sleep(200);
							readTry ++;
							monitor.setMessage("Erreur -1. Essai " + readTry);
							read = stream.read(buffer);
						} else {
							read = -100;
							monitor.setMessage("Erreur -100. Abandon");
						}
					}

					// A cancel leaves -1 and a given-up read -100: neither is written.
					if (read < 0) {
						Config.getInstance().log(Level.WARNING, "read == -1 ; buffer.length = " + buffer.length);
						this.setStatus(STATUS.ERROR);
						break;
					}

					file.write(buffer, 0, read);
					this.downloaded += read;

					monitor.setCurrentFileWorkedBytes(this.downloaded);

					long end = System.nanoTime();
					// Average rate since the loop began, in bytes per second, with resumed bytes
					// included in downloaded; 2048 bytes after 0.5 s gives 1e9 * 2048 / 5e8 =
					// 4096.
					long speed = TimeUnit.SECONDS.toNanos(1) * downloaded / (end - start);
					monitor.setDownloadSpeed(speed);

					// Notifies Observers after every chunk, not only on status changes.
					this.stateChanged();

					// This branch is the only place in run that sets COMPLETE, and the rename
					// below requires that status.
					if (this.downloaded >= this.size) {
						monitor.setCurrentFileWorkedBytes(this.size);
						this.setStatus(STATUS.COMPLETE);
						break;
					}
				}
			}
			// Closed here as well as in finally so that a close failure can mark ERROR before the
			// rename is decided.
			try {
				file.close();
			} catch (Exception e) {
				monitor.setMessage("Erreur. Fermeture de fichier");
				this.setStatus(STATUS.ERROR);
				Config.getInstance().log(Level.WARNING, "Failed to close temp file " + tempFile, e);
			}
			if(this.getStatus() == STATUS.COMPLETE) {
				try {
					tempFile.renameTo(this.target);
				} catch (Exception e) {
					monitor.setMessage("Erreur. Renommer le fichier");
					this.setStatus(STATUS.ERROR);
					Config.getInstance().log(Level.WARNING, "Failed to rename temp file " + tempFile + " to target file " + this.target, e);
				}
			}
		} catch (SocketTimeoutException e) {
			monitor.setMessage("La connection n'a pas pu s'établir dans un délai de 10 secondes ou moins");
			Config.getInstance().log(Level.SEVERE, "Failed to download file from url " + from, e);
		} catch (Exception e) {
			monitor.setMessage(Util.formatException(e));
			Config.getInstance().log(Level.SEVERE, "Failed to download file from url " + from, e);
		} finally {
			// Covers the early returns and exceptions; closing an already closed RandomAccessFile
			// has no effect.
			if (file != null) {
				try {
					file.close();
				} catch (Exception ignore) {
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ignore) {
				}
			}
		}
	}

	/**
	 * Same flow as run but with no resume: any leftover temp file is deleted, so the Range header
	 * always asks from byte 0. The copy is a single FileChannel.transferFrom of size bytes.
	 */
	public void runNio() {
		this.setStatus(STATUS.UNDEFINED);

		FileOutputStream fos = null;
		InputStream stream = null;
		SyncProgressMonitor monitor = this.getMonitor();
		try {
			monitor.setCurrentFile(this.target.getName());
			monitor.setCurrentFileTotalBytes(null);
			monitor.setCurrentFileWorkedBytes(null);
			monitor.setDownloadSpeed(null);

			// does the file already exists?
			if (this.target.exists()) {
				Config.getInstance().log(Level.INFO, "target file already exist.");
				this.size = this.target.length();
				this.downloaded = this.size;
				monitor.setCurrentFileTotalBytes(this.size);
				monitor.setCurrentFileWorkedBytes(this.downloaded);

				this.setStatus(STATUS.COMPLETE);
				return;
			}

			// open temp file

			File tempFile = new File(this.target.getAbsolutePath() + ".download");

			Config.getInstance().log(Level.INFO, "will download from " + this.from + " to " + this.target + " using temp file " + tempFile);
			this.downloaded = 0L;
			if(tempFile.exists()) {
				tempFile.delete();
			}

			// connect to url
			this.setStatus(STATUS.CONNECTING);

			HttpURLConnection connection = (HttpURLConnection) from.openConnection();
			connection.setDefaultUseCaches(false);
			connection.setUseCaches(false);

			connection.setConnectTimeout(10*1000);
			connection.setReadTimeout(10*1000);

			connection.setRequestProperty("Range", "bytes=" + this.downloaded + "-");
			connection.connect();

			int responseCode = connection.getResponseCode();

			if (responseCode / 100 != 2) {
				Config.getInstance().log(Level.WARNING, responseCode + " connection.getResponseCode() / 100 != 2");
				this.setStatus(STATUS.ERROR);

				if(this.numberOfRetry < 5) {
					try {
						Thread.sleep(4000);
					} catch(InterruptedException e) {
					}

					this.numberOfRetry ++;

					monitor.setMessage("Erreur " + responseCode + ". Essai " + this.numberOfRetry);
					this.runNio();
					return;
				} else {
					monitor.setMessage("Erreur " + responseCode + ". Abandon");
					return;
				}
			}

			this.size = connection.getContentLength();
			if (this.size < 1L) {
				Config.getInstance().log(Level.WARNING, "size < 1");
				this.setStatus(STATUS.ERROR);

				if(this.numberOfRetry < 5) {
					try {
						Thread.sleep(4000);
					} catch(InterruptedException e) {
					}

					this.numberOfRetry ++;

					monitor.setMessage("Erreur size < 1. Essai " + this.numberOfRetry);
					this.runNio();
					return;
				} else {
					monitor.setMessage("Erreur size < 1. Abandon");
					return;
				}
			}
			monitor.setCurrentFileTotalBytes(this.size);
			monitor.setCurrentFileWorkedBytes(this.downloaded);

			Config.getInstance().log(Level.INFO, "content length to download=" + this.size);

			// create output file
			if (!tempFile.exists()) {
				if (!tempFile.getParentFile().exists()) {
					tempFile.getParentFile().mkdirs();
				}
			}

			stream = connection.getInputStream();
			ReadableByteChannel rbc = Channels.newChannel(stream);

			final long start = System.nanoTime();
			// Wraps the channel so that each read transferFrom makes checks for cancel, waits in
			// one-second steps while paused, and updates progress. Returning -1 on cancel ends the
			// transfer early with status ERROR.
			rbc = new MyReadableByteChannel(rbc) {
				private long count = 0L;
				public int read(ByteBuffer dst) throws IOException {
					if(monitor.isCanceled()) {
						Download.this.setStatus(STATUS.ERROR);
						return -1;
					}
					while(monitor.isPaused()) {
						Util.sleep(1000L);
						if(monitor.isCanceled()) {
							Download.this.setStatus(STATUS.ERROR);
							return -1;
						}
					}
					int i = super.read(dst);
					// The -1 of an ended stream is no byte.
					count += Math.max(i, 0);

					monitor.setCurrentFileWorkedBytes(count);
					long end = System.nanoTime();
					long speed = TimeUnit.SECONDS.toNanos(1) * count / (end - start);
					monitor.setDownloadSpeed(speed);
					// Sets COMPLETE from inside the read once size bytes have passed; the rename
					// below depends on it.
					if(count >= Download.this.size) {
						Download.this.setStatus(STATUS.COMPLETE);
					}
					return i;
				};
			};

			Config.getInstance().log(Level.INFO, "downloading");
			this.setStatus(STATUS.DOWNLOADING);

			fos = new FileOutputStream(tempFile);
			// transferFrom stops early when a read returns -1, and the status then stays
			// DOWNLOADING or ERROR, so no rename happens.
			fos.getChannel().transferFrom(rbc, this.downloaded, this.size);
			fos.flush();
		
			try {
				fos.close();
			} catch (Exception e) {
				monitor.setMessage("Erreur. Fermeture de fichier");
				this.setStatus(STATUS.ERROR);
				Config.getInstance().log(Level.WARNING, "Failed to close temp file " + tempFile, e);
			}
			if(this.getStatus() == STATUS.COMPLETE) {
				try {
					tempFile.renameTo(this.target);
				} catch (Exception e) {
					monitor.setMessage("Erreur. Renommer le fichier");
					this.setStatus(STATUS.ERROR);
					Config.getInstance().log(Level.WARNING, "Failed to rename temp file " + tempFile + " to target file " + this.target, e);
				}
			}
		} catch (SocketTimeoutException e) {
			monitor.setMessage("La connection n'a pas pu s'établir dans un délai de 10 secondes ou moins");
			Config.getInstance().log(Level.SEVERE, "Failed to download file from url " + from, e);
		} catch (Exception e) {
			monitor.setMessage(Util.formatException(e));
			Config.getInstance().log(Level.SEVERE, "Failed to download file from url " + from, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignore) {
				}
			}
			if (stream != null) {
				try {
					stream.close();
				} catch (Exception ignore) {
				}
			}
		}
	}


	/**
	 * setChanged is needed first, or Observable's notifyObservers sends nothing.
	 */
	private void stateChanged() {
		this.setChanged();
		this.notifyObservers();
	}

	public File getTarget() {
		return this.target;
	}

	public URL getFrom() {
		return this.from;
	}

	public STATUS getStatus() {
		return this.status;
	}

	/**
	 * Protected so subclasses can drive the status; each call notifies Observers, even when the
	 * status is unchanged.
	 */
	protected void setStatus(STATUS status) {
		this.status = status;
		this.stateChanged();
	}

	public void setMonitor(SyncProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public SyncProgressMonitor getMonitor() {
		return this.monitor;
	}
}
