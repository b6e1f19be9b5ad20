package bravoro.sbrc;

public enum ControllerType {
	/**
	 * The code is sent to the service, so its values must stay stable.
	 */
	kStandard((byte) 0), 
	kJoystick((byte) 1);

	/** Code of the controller type. */
	public final byte code;

	private ControllerType(byte code) {
		this.code = code;
	}
}
