package bravoro.sbrc.client;

/**
 * An enum that lists all the keys currently supported by SBRC.
 */
public enum DeviceKey {

	/**
	 * power key
	 */
	kPower((byte) 0),

	/**
	 * reboot key
	 */
	kReboot((byte) 1),

	/**
	 * volume-down key
	 */
	kVolumeDown((byte) 2),
	/**
	 * volume-up key
	 */
	kVolumeUp((byte) 3);

	/**
	 * Wire code for the key, 0 to 3 in declaration order; fromCode is its inverse.
	 */
	final public byte code;

	private DeviceKey(byte code) {
		this.code = code;
	}

	/**
	 * Unmapped bytes, including all negative values, return null rather than throwing.
	 */
	static public final DeviceKey fromCode(byte code) {
		switch (code) {
			case (byte) 0:
				return kPower;
			case (byte) 1:
				return kReboot;
			case (byte) 2:
				return kVolumeDown;
			case (byte) 3:
				return kVolumeUp;
			default:
				return null;
		}
	}

}
