package ca.ralvivio.util1.http.download;

/**
 * Progress of a download, written by the thread that downloads and read by the one that shows it.
 * Fields are volatile, and each change calls {@link #update()} outside any lock, so a monitor that
 * waits on another thread in update cannot deadlock with it.
 */
public abstract class SyncProgressMonitor {

	protected volatile String currentTask;
	private volatile String currentFile;
	private volatile String message;
	private volatile Long currentFileTotalBytes;
	private volatile Long currentFileWorkedBytes;
	private volatile Long totalBytes;
	private volatile Long workedBytes;
	private volatile Long downloadSpeed;
	protected volatile Integer totalFiles;
	protected volatile Integer workedFiles;
	protected volatile boolean cancelable = true;
	private volatile boolean canceled;
	private volatile boolean paused;

	/**
	 * Shows the current state. Called after each change.
	 */
	public abstract void update();

	/**
	 * The work is over.
	 */
	public void setDone() {
		update();
	}

	public void setCanceled() {
		this.canceled = true;
		update();
	}

	public boolean isCanceled() {
		return this.canceled;
	}

	public void setPaused(boolean b) {
		this.paused = b;
		update();
	}

	public boolean isPaused() {
		return this.paused;
	}

	public boolean isCancelable() {
		return this.cancelable;
	}

	public String getCurrentTask() {
		return this.currentTask;
	}

	public Integer getTotalFiles() {
		return this.totalFiles;
	}

	public Integer getWorkedFiles() {
		return this.workedFiles;
	}

	public String getCurrentFile() {
		return this.currentFile;
	}

	public void setCurrentFile(String currentFile) {
		this.currentFile = currentFile;
		update();
	}

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
		update();
	}

	public Long getCurrentFileTotalBytes() {
		return this.currentFileTotalBytes;
	}

	public void setCurrentFileTotalBytes(Long currentFileTotalBytes) {
		this.currentFileTotalBytes = currentFileTotalBytes;
		update();
	}

	public Long getCurrentFileWorkedBytes() {
		return this.currentFileWorkedBytes;
	}

	public void setCurrentFileWorkedBytes(Long currentFileWorkedBytes) {
		this.currentFileWorkedBytes = currentFileWorkedBytes;
		update();
	}

	public Long getTotalBytes() {
		return this.totalBytes;
	}

	public void setTotalBytes(Long totalBytes) {
		this.totalBytes = totalBytes;
		update();
	}

	public Long getWorkedBytes() {
		return this.workedBytes;
	}

	public void setWorkedBytes(Long workedBytes) {
		this.workedBytes = workedBytes;
		update();
	}

	public Long getDownloadSpeed() {
		return this.downloadSpeed;
	}

	public void setDownloadSpeed(Long downloadSpeed) {
		this.downloadSpeed = downloadSpeed;
		update();
	}
}
