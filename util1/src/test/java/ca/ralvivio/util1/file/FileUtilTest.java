/*
 * Tests FileUtil's copy, rename, delete and string-write helpers, its three unzip entry points and
 * its image reader inside a JUnit temporary directory that is removed after each test. Archives
 * are built in memory by a helper, so the expected entry names and contents are known exactly.
 */
package ca.ralvivio.util1.file;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	@TempDir
	File dir;

	/**
	 * Arguments come in name and text pairs, so the count must be even; each text is written as
	 * UTF-8 under its entry name.
	 */
	private static byte[] zip(String... namesAndTexts) throws Exception {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
				zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
			}
		}
		return bytes.toByteArray();
	}

	@Test
	void copyRenameAndDelete() throws Exception {
		final File src = new File(dir, "src");
		new File(src, "sub").mkdirs();
		assertTrue(FileUtil.strToFile(new File(src, "a.txt").getPath(), "alpha"));
		assertTrue(FileUtil.strToFile(new File(src, "sub/b.txt").getPath(), "beta"));

		final File copy = new File(dir, "copy");
		FileUtil.copyFileRecursive(src, copy);
		assertEquals("beta", FileUtil.readFileAsString(new File(copy, "sub/b.txt")));
		// Copying the plain file a.txt onto the existing copy directory is expected to throw.
		assertThrows(IllegalArgumentException.class, () -> FileUtil.copyFileRecursive(new File(src, "a.txt"), copy));

		final File renamed = new File(dir, "renamed.txt");
		FileUtil.strToFile(renamed.getPath(), "old");
		// The target already holds "old"; the rename is expected to succeed and replace that text
		// with the moved file's text.
		assertTrue(FileUtil.renameFile(new File(copy, "a.txt").getPath(), renamed.getPath()));
		assertEquals("alpha", FileUtil.readFileAsString(renamed));
		assertFalse(FileUtil.renameFile(new File(dir, "none"), renamed));

		FileUtil.deleteFile(copy);
		assertFalse(copy.exists());
		// strToFile does not create missing parent directories here; it reports the failure by
		// returning false.
		assertFalse(FileUtil.strToFile(new File(dir, "no/such/dir.txt").getPath(), "x"));
	}

	@Test
	void unzipFromBytesStreamAndFile() throws Exception {
		final byte[] zip = zip("d/one.txt", "1", "two.txt", "22");
		final File out = new File(dir, "bytes");
		// Returned names keep the order of the entries in the archive, and a nested entry path
		// gets its directory created.
		assertEquals(Arrays.asList("d/one.txt", "two.txt"), Arrays.asList(FileUtil.unzip(zip, out.getPath())));
		assertEquals("1", FileUtil.readFileAsString(new File(out, "d/one.txt")));

		final File zipFile = new File(dir, "z.zip");
		try (FileOutputStream fos = new FileOutputStream(zipFile)) {
			fos.write(zip);
		}
		assertEquals(2, FileUtil.unzip(new FileInputStream(zipFile), new File(dir, "stream").getPath()).length);
		assertArrayEquals("22".getBytes(), FileUtil.readFileAsByteArray(new File(dir, "stream/two.txt")));
		assertEquals(2, FileUtil.unzip(zipFile.getPath(), new File(dir, "file").getPath()).length);
		// A zip path that does not exist gives an empty array, not an exception.
		assertEquals(0, FileUtil.unzip(new File(dir, "none.zip").getPath(), out.getPath()).length);

		final File slip = new File(dir, "slip");
		// An entry whose path leads above the target directory is left out of the result, and
		// nothing is written outside that directory.
		assertEquals(Arrays.asList("two.txt"), Arrays.asList(FileUtil.unzip(zip("two.txt", "22", "../evil.txt", "x"), slip.getPath())));
		assertFalse(new File(dir, "evil.txt").exists());
	}

	@Test
	void readImage() throws Exception {
		final File png = new File(dir, "i.png");
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		final byte[] bytes = FileUtil.readImage(png);
		// Bytes read through readImage must equal the raw PNG file byte for byte.
		assertArrayEquals(FileUtil.readFileAsByteArray(png), bytes);
		assertEquals(3, ImageIO.read(png).getWidth());
	}
}
