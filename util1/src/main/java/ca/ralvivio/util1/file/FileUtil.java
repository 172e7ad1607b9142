/*
 * Static helpers for copying, writing, reading, renaming and deleting files, and for extracting
 * zip archives onto disk. copyFileRecursive walks a directory tree and hands each regular file to
 * copyFile. deleteFile walks a tree the same way but removes children before their parent
 * directory. The three unzip overloads turn bytes, a path or a stream into a stream for the stream
 * version, which writes entries under a destination directory and returns the names of the files
 * it wrote. unzip logs its failures and strToFile reports them by returning false, while the copy
 * and read methods throw IOException.
 */
package ca.ralvivio.util1.file;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.imageio.stream.ImageInputStream;

public final class FileUtil {
	
	private static final Logger logger = Logger.getLogger(FileUtil.class.getName());
	/**
	 * Throwing here keeps the class from being instantiated, even through reflection.
	 */
	private FileUtil() {
		throw new UnsupportedOperationException();
	}
	


	/**
	 * When in is a directory, out is created if missing and each child is copied under the same
	 * name, recursing into subdirectories: a/ holding b.txt and c/d.txt gives out/b.txt and
	 * out/c/d.txt. A directory onto an existing file, or a file onto a directory, throws
	 * IllegalArgumentException before anything is written.
	 */
	public static void copyFileRecursive(File in, File out) throws IOException {
		if(in.isDirectory() && out.exists() && !out.isDirectory()) {
			throw new IllegalArgumentException("in " + in + " is a directory and out " + out + " is not");
		}
		if(!in.isDirectory() && out.isDirectory()) {
			throw new IllegalArgumentException("out " + out + " is a directory and in " + in + " is not");
		}
		
		if(in.isDirectory()) {
			if (!out.exists()) {
				// mkdir creates only the last path element, so out's parent must already exist;
				// its result is not checked.
				out.mkdir();
			}
			for (File fin : in.listFiles()) {
				File fout = new File(out, fin.getName());
				copyFileRecursive(fin, fout);
			}
		}else {
			if (!out.exists()) {
				// The empty file is created first, and copyFile then writes into it from the
				// start.
				out.createNewFile();
			}
			copyFile(in, out);
		}
	}
	/**
	 * Copies the bytes of in into out through NIO channels; out is opened without append, so its
	 * old content is replaced. An IOException is rethrown once both channels are closed, and
	 * errors while closing are ignored.
	 */
	public static void copyFile(File in, File out) throws IOException {
		FileChannel inChannel = null;
		FileChannel outChannel = null;

		try {
			inChannel = new FileInputStream(in).getChannel();
			outChannel = new FileOutputStream(out).getChannel();
			// transferTo may move fewer bytes than asked, so it is called until the whole file is copied.
			for (long position = 0, size = inChannel.size(); position < size;) {
				// Example: for a 10 MB file where the first call moves 8 MB, position becomes 8 MB
				// and the next call asks for the remaining 2 MB.
				position += inChannel.transferTo(position, size - position, outChannel);
			}
		}
		catch (IOException e) {
			throw e;
		} finally {
			try { // In case of problems
				if (inChannel != null) { // Just in case we couldn't get an instance
					inChannel.close();
				}
			} catch (IOException e) {
			}
			try { // In case of problems
				if (outChannel != null) {// Just in case we couldn't get an instance
					outChannel.close();
				}

			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes s to path f, replacing existing content, with FileWriter's platform default charset.
	 * It returns false if opening or writing throws, and true otherwise, even when close fails. A
	 * null s throws NullPointerException instead of returning false.
	 */
	public static boolean strToFile(String f, String s) {
		Writer out = null;
		try {
			out = new FileWriter(f);
			out.write(s, 0, s.length());
			out.flush();
		} catch (IOException ioProblem) {
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// Nothing we can do now...
				}
			}
		}
		return true;
	}

	/**
	 * Wraps the bytes in a stream and delegates, so it returns the same names.
	 */
	public static String[] unzip(byte[] theZipBytes, String destination) {
		return unzip(new ByteArrayInputStream(theZipBytes), destination);
	}
	/**
	 * Reads entries in order and writes each file entry under destination, first creating folders
	 * from the part of its name before the last '/': "docs/a/b.txt" creates destination/docs/a,
	 * then writes b.txt there. Directory entries only create folders and are not returned. A
	 * failing entry is logged and the loop goes on to the next one. A failure reading the archive
	 * itself is logged and ends the loop, returning the names gathered so far. The caller's stream
	 * is closed here.
	 */
	public static String[] unzip(InputStream inputStream, String destination) {
		ZipInputStream zip = null;
		List<String> lstNames = new ArrayList<>();
		try {
            zip = new ZipInputStream(inputStream);
            FileOutputStream outputStream = null;
            ZipEntry item = null;

            while ((item = zip.getNextEntry()) != null) {
                try {

                    // An entry whose name leads out of destination, such as "../x", is refused.
                    if (!new File(destination, item.getName()).getCanonicalPath().startsWith(new File(destination).getCanonicalPath() + File.separator)) {
                        // The exception is caught just below and logged, so this entry is skipped
                        // and extraction goes on.
                        throw new IOException("entry " + item.getName() + " is outside " + destination);
                    }
                    if (item.isDirectory()) {
                        File newdir = new File(destination, item.getName());
                        newdir.mkdirs();
                    } else {
                        String toAdd = "";
                        if (item.getName().indexOf("/") > -1) {
                            toAdd = item.getName().substring(0, item.getName().lastIndexOf("/"));
                        }
                        File file = new File(destination, toAdd);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        outputStream = new FileOutputStream(new File(destination, item.getName()));
                        int theByte = 0;
                        // ZipInputStream returns -1 at the end of the current entry, not of the
                        // whole archive, so this copies one entry, one byte per call.
                        while ((theByte = zip.read()) > -1) {
                            outputStream.write(theByte);
                        }
                        // The name is added only after every byte was written, so a file whose
                        // copy threw is left out of the result.
                        lstNames.add(item.getName());
                        outputStream.flush();
                    }
                } catch (Exception e) {
					logger.log(Level.SEVERE, "Exception on unzip(" + inputStream + ", " + destination + ")" , e);
                } finally {
                    try {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    } catch (IOException e) {
                    }
                }

            }

        } catch (Exception e) {
			logger.log(Level.SEVERE, "erreur" , e);
        } finally {
            try {
            	inputStream.close();
                zip.close();
            } catch (IOException e) {
            }
        }
        String[] names = new String[lstNames.size()]; 
        lstNames.toArray(names);
        return names;
		
	}
	/**
	 * Opens the archive at zipFile and delegates. If it cannot be opened, the error is logged and
	 * an empty array is returned.
	 */
	public static String[] unzip(String zipFile, String destination) {
        
		String[] names = new String[0];
        try {

        	names = unzip(new FileInputStream(zipFile), destination);
        } catch (Exception e) {
			logger.log(Level.SEVERE, "erreur" , e);
        }
        return names;

    }
	
	/**
	 * Deletes file and, if it is a directory, everything under it depth-first. delete results are
	 * ignored, so a directory whose content could not all be removed stays behind with no error.
	 */
	public static void deleteFile(File file) {
        File[] lstFile = file.listFiles();
        // listFiles() returns null when the file is not a directory
        if (lstFile != null) {
            for (int i = 0; i < lstFile.length; i++) {
                if (lstFile[i].isDirectory()) {
                    deleteFile(lstFile[i]);
                } else {
                    lstFile[i].delete();
                }
            }
        }
        file.delete();
    }

    /**
     * Returns false if from is missing, an existing target cannot be deleted (for example a
     * non-empty directory) or renameTo fails. The target is deleted before the rename, so it is
     * already gone if the rename then fails.
     */
    public static boolean renameFile(String from, String to) {
        boolean b = false;
        File f = new File(from);
        if (!f.exists()) {
            return b;
        }
        File ft = new File(to);
        if (ft.exists()) {
            b = ft.delete();
        } else {
            b = true;
        }
        if (b) {
            b = f.renameTo(ft);
        }
        return b;
    }

    /**
     * Same steps as the String version, on File objects.
     */
    public static boolean renameFile(File f, File ft) {
        boolean b = false;
        if (!f.exists()) {
            return b;
        }
        if (ft.exists()) {
            b = ft.delete();
        } else {
            b = true;
        }

        if (b) {
            b = f.renameTo(ft);
        }
        return b;
    }

    /**
     * Reads the whole file into memory in 1024-byte chunks, closing the stream even if a read
     * throws.
     */
    public static byte[] readFileAsByteArray(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        try {
            for (int readNum; (readNum = fis.read(buf)) != -1;) {
                bos.write(buf, 0, readNum); //no doubt here is 0
                //Writes len bytes from the specified byte array starting at offset off to this byte array output stream.
            }
        } finally {
            fis.close();
        }
        return bos.toByteArray();
    }

    /**
     * FileReader decodes with the platform default charset. file.length() counts bytes and only
     * presizes the buffer.
     */
    public static String readFileAsString(File file) throws IOException {
        FileReader reader = new FileReader(file);
        StringWriter writer = new StringWriter((int) file.length());
        char[] buf = new char[1024];
        try {
            for (int readNum; (readNum = reader.read(buf)) != -1;) {
                writer.write(buf, 0, readNum); //no doubt here is 0
            }
        } finally {
            reader.close();
        }
        return writer.toString();
    }

    /**
     * Copies the raw file bytes, not decoded pixels, into an array sized by file.length().
     * readFully throws EOFException if fewer bytes are available.
     */
    public static byte[] readImage(File file) throws IOException {
        ImageInputStream iis = ImageIO.createImageInputStream(file);
        byte[] b = new byte[(int) file.length()];
        try {
            iis.readFully(b);
        } finally {
            iis.close();
        }
        return b;
    }
}
