/*
 * Runs Download against a local Jetty server and watches it through a DownloadProgressDialog
 * acting as monitor, checking status, file contents, the leftover .download temp file and what the
 * dialog shows. The server starts once for the class: a custom handler answers /whole.bin with the
 * full body whatever Range asks and /chunked.bin with no length, and every other path falls
 * through to a ResourceHandler serving data.bin from a temporary directory. Tests cover run and
 * runNio, resuming from a leftover temp file, cancelling, giving up after retries and a target
 * that already exists.
 */
package ca.ralvivio.util1.http.download;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.server.handler.HandlerList;
import org.eclipse.jetty.server.handler.ResourceHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Downloads from a Jetty server on 127.0.0.1, shown in the dialog: needs a display (Xvfb).
 */
class DownloadTest {

	/**
	 * 2500 bytes from a seeded generator, so every run serves the same content, which the dialog
	 * is expected to show as 2 K.
	 */
	private static final byte[] CONTENT = new byte[2500];
	private static Server server;
	private static URL url;

	@TempDir
	File dir;

	@BeforeAll
	static void serve(@TempDir File served) throws Exception {
		new Random(7).nextBytes(CONTENT);
		Files.write(new File(served, "data.bin").toPath(), CONTENT);
		server = new Server();
		// With no port set, the connector binds a free port that is known only after start, so the
		// URL is built last.
		final ServerConnector connector = new ServerConnector(server);
		connector.setHost("127.0.0.1");
		server.addConnector(connector);
		final ResourceHandler handler = new ResourceHandler();
		handler.setResourceBase(served.getPath());
		// Serves the whole content for "/whole.bin", whatever Range asks.
		final AbstractHandler whole = new AbstractHandler() {
			@Override
			public void handle(String target, Request base, HttpServletRequest request, HttpServletResponse response)
					throws IOException {
				if (target.equals("/whole.bin")) {
					response.setContentLength(CONTENT.length);
					response.getOutputStream().write(CONTENT);
					base.setHandled(true);
				} else if (target.equals("/chunked.bin")) {
					// Committed before the body, so the reply has no length.
					response.flushBuffer();
					response.getOutputStream().write(CONTENT);
					base.setHandled(true);
				}
			}
		};
		// Order matters: the custom handler sees each request first, and paths it does not mark
		// handled go on to the resource handler.
		server.setHandler(new HandlerList(whole, handler));
		server.start();
		url = new URL("http://127.0.0.1:" + connector.getLocalPort() + "/data.bin");
	}

	@AfterAll
	static void stop() throws Exception {
		server.stop();
	}

	/**
	 * Shows the dialog before the run so later checks can see that it was hidden again.
	 */
	private Download download(DownloadProgressDialog dialog, File target) {
		final Download download = new Download(url, target);
		download.setMonitor(dialog);
		dialog.getDialog().setVisible(true);
		return download;
	}

	private static void assertShowsTotals(DownloadProgressDialog dialog) {
		final JPanel panel = (JPanel) dialog.getDialog().getContentPane();
		// Components are found by position: the label at 0, the progress bar at 1 and the cancel
		// button at 2.
		final JProgressBar bar = (JProgressBar) panel.getComponent(1);
		assertEquals(2, bar.getMaximum());
		// Strips the trailing space and parenthesised part of the bar text, leaving only the
		// totals.
		assertEquals("2 / 2 K", bar.getString().trim().replaceAll(" +\\(.*", ""));
		assertTrue(((JLabel) panel.getComponent(0)).getText().contains("data.bin<br>2 / 2 K"));
	}

	private void assertDownloads(Consumer<Download> run) throws Exception {
		final DownloadProgressDialog dialog = new DownloadProgressDialog();
		final File target = new File(dir, "data.bin");
		final Download download = download(dialog, target);
		run.accept(download);
		assertEquals(Download.STATUS.COMPLETE, download.getStatus());
		assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));
		// A finished download must leave no .download temp file next to the target.
		assertFalse(new File(dir, "data.bin.download").exists());
		assertShowsTotals(dialog);
		dialog.setDone();
		assertFalse(dialog.getDialog().isVisible());
	}

	@Test
	void runDownloadsThroughTheDialog() throws Exception {
		assertDownloads(Download::run);
	}

	@Test
	void runNioDownloadsThroughTheDialog() throws Exception {
		assertDownloads(Download::runNio);
	}

	@Test
	void runResumesFromALeftoverTempFile() throws Exception {
		for (int done : new int[] { 500, 1500 }) {
			final File target = new File(dir, "resumed" + done);
			// The temp file holds a correct prefix of 500 or 1500 bytes; the download must
			// continue from there and still give the full content.
			Files.write(new File(dir, "resumed" + done + ".download").toPath(), Arrays.copyOf(CONTENT, done));
			final Download download = download(new DownloadProgressDialog(), target);
			download.run();
			assertEquals(Download.STATUS.COMPLETE, download.getStatus());
			assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));
		}
	}

	@Test
	void runRestartsAndDropsTheLeftoverWhenRangeIsIgnored() throws Exception {
		final File target = new File(dir, "restarted");
		// A 4000-byte leftover, larger than the content, meets a server that ignores Range; the
		// result equals the content, so the leftover is dropped instead of appended to.
		Files.write(new File(dir, "restarted.download").toPath(), new byte[4000]);
		final Download download = new Download(new URL(url, "whole.bin"), target);
		download.setMonitor(new DownloadProgressDialog());
		download.run();
		assertEquals(Download.STATUS.COMPLETE, download.getStatus());
		assertArrayEquals(CONTENT, Files.readAllBytes(target.toPath()));
	}

	@Test
	void cancelEndsInErrorWithNoTarget() {
		for (Consumer<Download> run : Arrays.<Consumer<Download>>asList(Download::run, Download::runNio)) {
			final DownloadProgressDialog dialog = new DownloadProgressDialog();
			final File target = new File(dir, "canceled");
			final Download download = download(dialog, target);
			// Cancels through the dialog at the first DOWNLOADING notification, so the transfer
			// stops partway.
			download.addObserver((o, arg) -> {
				if (download.getStatus() == Download.STATUS.DOWNLOADING && !dialog.isCanceled())
					dialog.setCanceled();
			});
			run.accept(download);
			assertEquals(Download.STATUS.ERROR, download.getStatus());
			// After a cancel no target file exists and the dialog is hidden.
			assertFalse(target.exists());
			assertFalse(dialog.getDialog().isVisible());
		}
	}

	@Test
	void givingUpAfterTheRetriesStopsTheDownload() throws Exception {
		for (Consumer<Download> run : Arrays.<Consumer<Download>>asList(Download::run, Download::runNio)) {
			// One path the server does not serve and one answered without a length; both must end
			// in ERROR.
			for (String name : new String[] { "missing.bin", "chunked.bin" }) {
				final DownloadProgressDialog dialog = new DownloadProgressDialog();
				final Download download = new Download(new URL(url, name), new File(dir, name));
				download.setMonitor(dialog);
				// Each ERROR interrupts this thread, so the 4 s wait before a retry ends at once.
				download.addObserver((o, arg) -> {
					if (download.getStatus() == Download.STATUS.ERROR)
						Thread.currentThread().interrupt();
				});
				run.accept(download);
				// Clears the interrupt flag left by the observer so it cannot reach the next loop
				// or later tests.
				Thread.interrupted();
				assertEquals(Download.STATUS.ERROR, download.getStatus());
				// The final message is expected to end with ". Abandon", and no temp file may
				// remain.
				assertTrue(dialog.getMessage().endsWith(". Abandon"), dialog.getMessage());
				assertFalse(new File(dir, name + ".download").exists());
			}
		}
	}

	@Test
	void updateFromTheDownloadThreadSetsTheCancelButton() {
		final DownloadProgressDialog dialog = new DownloadProgressDialog();
		// Clearing cancelable and then calling update is expected to disable the cancel button,
		// component 2.
		dialog.cancelable = false;
		dialog.update();
		assertFalse(((JPanel) dialog.getDialog().getContentPane()).getComponent(2).isEnabled());
	}

	@Test
	void existingTargetIsCompleteWithoutDownload() throws Exception {
		final File target = new File(dir, "existing");
		Files.write(target.toPath(), new byte[] { 1, 2, 3 });
		final DownloadProgressDialog dialog = new DownloadProgressDialog();
		final Download download = download(dialog, target);
		// A target that already exists counts as complete: the total is its length of 3, and its
		// contents stay as they were.
		download.runNio();
		assertEquals(Download.STATUS.COMPLETE, download.getStatus());
		assertEquals(3L, dialog.getTotalBytes());
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(target.toPath()));
	}
}
