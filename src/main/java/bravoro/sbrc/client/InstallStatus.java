package bravoro.sbrc.client;

/**
 * An enum that represents the status of an installation/update process.
 */
public enum InstallStatus {
	/**
	 * Currently downloading data.
	 */
	kDownloading,
	/**
	 * Already downloaded; installing now.
	 */
	kInstalling,
	/**
	 * Already downloaded and installed.
	 */
	kFinished;


	/**
	 * Codes 0 to 2 follow declaration order; any other byte, including negatives, returns null.
	 */
	static InstallStatus fromCode(byte code) {
		switch (code) {
			case 0:
				return kDownloading;
			case 1:
				return kInstalling;
			case 2:
				return kFinished;
			default:
				return null;
		}
	}
}
