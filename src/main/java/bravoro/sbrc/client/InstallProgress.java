package bravoro.sbrc.client;

/**
 * A data structure for packaging the progress of an installation/update.
 *
 */
public class InstallProgress {

	/**
	 * The size of data we have downloaded, in bytes
	 */
	public final long downloaded;

	/**
	 * The total size we have to download, in bytes
	 */
	public final long totalSize;

	/**
	 * The status of the installation/update process.
	 */
	public final InstallStatus status;

	/**
	 * Construct an InstallProgress from the given arguments.
	 */
	InstallProgress(long down, long total, byte statCode) {
		// There is no check that down is at most total, or that either is non-negative.
		downloaded = down;
		totalSize = total;
		// Null when statCode is not 0, 1 or 2, so callers must check before use.
		status = InstallStatus.fromCode(statCode);
	}
}
