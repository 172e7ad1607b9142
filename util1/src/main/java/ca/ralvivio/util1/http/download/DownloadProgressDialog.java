/*
 * Swing window that shows a SyncProgressMonitor's state: update rebuilds a multi-line HTML label
 * and a progress bar from the monitor's fields, and moves to the event thread when called from
 * another thread. The Annuler button pauses the monitor while it asks for confirmation, then
 * either cancels and hides the window or resumes. setDone swaps in a Terminer button, blocks its
 * caller until that button clears needClosedButton, then hides the window. The per-file byte
 * setters are copied into the overall totals so the bar follows the current file.
 */
package ca.ralvivio.util1.http.download;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

public class DownloadProgressDialog extends SyncProgressMonitor {
	private JDialog dialog;
	private JLabel label;
	private JProgressBar bar;
	private JButton btnCancel;
	private JButton btnClose;

	/**
	 * Volatile because the Terminer handler clears it on the event thread while setDone polls it
	 * on the calling thread; it starts false, so setDone only waits if setNeedClosedButton(true)
	 * was called.
	 */
	private volatile boolean needClosedButton;

	public DownloadProgressDialog() {
		this.setNeedClosedButton(false);

		this.dialog = new JDialog(null, "Téléchargement...", Dialog.ModalityType.MODELESS);

		this.label = new JLabel();
		this.bar = new JProgressBar();
		this.bar.setStringPainted(true);
		this.btnCancel = new JButton("Annuler");
		// Pausing first holds runNio's reader in its pause loop while the question is open; option
		// 0 is Oui.
		this.btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DownloadProgressDialog.this.setPaused(true);
				int r = JOptionPane.showOptionDialog(DownloadProgressDialog.this.dialog, "Êtes-vous certains de vouloir annuler le téléchargement", "Question", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, new Object[] { "Oui", "Non" }, "Non");
				if(r == 0) {
					DownloadProgressDialog.this.setMessage("L'utilisateur à annulé");
					DownloadProgressDialog.this.setCanceled();
				} else {
					DownloadProgressDialog.this.setPaused(false);
				}
			}
		});
		this.btnClose = new JButton("Terminer");
		this.btnClose.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				DownloadProgressDialog.this.needClosedButton = false;
			}
		});
		this.btnClose.setVisible(false);

		JPanel panel = new JPanel();
		this.dialog.setContentPane(panel);

		BorderLayout layout = new BorderLayout();
		layout.setVgap(2);
		this.dialog.setLayout(layout);
		panel.add(this.label, BorderLayout.NORTH);
		panel.add(this.bar, BorderLayout.CENTER);
		panel.add(this.btnCancel, BorderLayout.SOUTH);
		panel.add(this.btnClose, BorderLayout.EAST);
		this.dialog.setSize(500, 150);
		// Closing from the title bar does nothing, so the buttons are the only way to act on the
		// window.
		this.dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
	}

	public JDialog getDialog() {
		return this.dialog;
	}

	@Override
	public void update() {
		String text = "<html>";
		if(this.getCurrentTask() != null) {
			text += this.getCurrentTask();
		}
		if(this.getCurrentFile() != null) {
			text += "<br>" + this.getCurrentFile();
		} else {
			text += "<br>";
		}
		// Sizes show in whole K; for example, 1536000 of 3072000 bytes reads 1500 / 3000 K.
		if(this.getCurrentFileTotalBytes() != null && this.getCurrentFileWorkedBytes() != null) {
			text += "<br>" + this.getCurrentFileWorkedBytes() / 1024 + " / " + this.getCurrentFileTotalBytes() / 1024 + " K";
		} else {
			text += "<br>";
		}
		if(this.getMessage() != null) {
			text += "<br><font color='red'>" + this.getMessage() + "</font>";
		} else {
			text += "<br>";
		}
		text += "<html>";
		final String text2 = text;

		final int min, max;
		String barText;
		// Byte totals take precedence over file counts, and with neither the bar is empty at 0 of
		// 0.
		if(this.getTotalBytes() != null) {
			max = (int) (this.getTotalBytes() / 1024);
			if(this.getWorkedBytes() != null) {
				min = (int) (this.getWorkedBytes() / 1024);
			} else {
				min = 0;
			}
			barText = min + " / " + max + " K";

			Long bytesPerSecond = this.getDownloadSpeed();
			if(bytesPerSecond != null) {
				// Rates under 1024 bytes per second round to 0 K and are left out; 51200 gives (
				// 50 K / seconde ).
				int speed = (int) (bytesPerSecond / 1024);
				if(speed > 0) {
					barText += "  ( " + speed + " K / seconde )"; 
				}
			}
		} else if(this.getTotalFiles() != null) {
			max = this.getTotalFiles();
			if(this.getWorkedFiles() != null) {
				min = this.getWorkedFiles();
			} else {
				min = 0;
			}
			barText = min + " / " + max + " fichiers";
		} else {
			max = 0; min = 0;
			barText = "";
		}
		final String barText2 = barText;

		try {
			// Swing components are changed on the event thread: directly when already on it,
			// otherwise through invokeAndWait, which blocks the calling download thread until the
			// label and bar are set.
			if(SwingUtilities.isEventDispatchThread()) {
				this.label.setText(text2);
				this.bar.setMinimum(0);
				this.bar.setMaximum(max);
				this.bar.setValue(min);
				this.bar.setString(barText);
				this.btnCancel.setEnabled(this.isCancelable());

			} else {
				SwingUtilities.invokeAndWait(new Runnable() {
					@Override
					public void run() {
						DownloadProgressDialog.this.label.setText(text2);
						DownloadProgressDialog.this.bar.setMinimum(0);
						DownloadProgressDialog.this.bar.setMaximum(max);
						DownloadProgressDialog.this.bar.setValue(min);
						DownloadProgressDialog.this.bar.setString(barText2);
						DownloadProgressDialog.this.btnCancel.setEnabled(DownloadProgressDialog.this.isCancelable());
					}
				});
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setDone() {
		super.setDone();

		try {
			// The window changes on the event thread, like update's.
			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					DownloadProgressDialog.this.dialog.remove(DownloadProgressDialog.this.btnCancel);
					DownloadProgressDialog.this.btnCancel.setVisible(false);
					DownloadProgressDialog.this.dialog.remove(DownloadProgressDialog.this.bar);
					DownloadProgressDialog.this.dialog.add(DownloadProgressDialog.this.btnClose, BorderLayout.SOUTH);
					DownloadProgressDialog.this.btnClose.setVisible(true);

					String text = "<html>Téléchargement terminé!</html>";
					DownloadProgressDialog.this.label.setText(text);
					DownloadProgressDialog.this.dialog.setSize(500, 100);

					DownloadProgressDialog.this.dialog.toFront();
					DownloadProgressDialog.this.dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
					DownloadProgressDialog.this.dialog.setAlwaysOnTop(true);
				}
			});
			// Polls once a second; with needClosedButton false, the window hides at once.
			while(this.needClosedButton) {
				Thread.sleep(1000L);
			}

			SwingUtilities.invokeAndWait(new Runnable() {
				@Override
				public void run() {
					DownloadProgressDialog.this.dialog.setVisible(false);
				}
			});
		} catch (Exception e) {
			Config.getInstance().log(Level.SEVERE, e);
		}
	}

	@Override
	public void setCanceled() {
		super.setCanceled();

		// In the Annuler path this runs on the event thread, where the button handler calls it.
		this.getDialog().setVisible(false);
	}

	@Override
	public void setPaused(boolean b) {
		super.setPaused(b);
	}

	public boolean isNeedClosedButton() {
		return this.needClosedButton;
	}

	public void setNeedClosedButton(boolean needClosedButton) {
		this.needClosedButton = needClosedButton;
	}

	@Override
	public void setCurrentFile(String currentFile) {
		super.setCurrentFile(currentFile);
	}

	@Override
	public void setCurrentFileTotalBytes(Long currentFileTotalBytes) {
		super.setCurrentFileTotalBytes(currentFileTotalBytes);
		this.setTotalBytes(currentFileTotalBytes);
	}

	@Override
	public void setCurrentFileWorkedBytes(Long currentFileWorkedBytes) {
		// Mirrored into the overall worked bytes for the same reason, so the bar value tracks the
		// current file.
		super.setCurrentFileWorkedBytes(currentFileWorkedBytes);
		this.setWorkedBytes(currentFileWorkedBytes);
	}
}
