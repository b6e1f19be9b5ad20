package bravoro.sbrc.pan;

/**
 * The key action a right menu with ID 2 carries. The service receives the ordinal, so declaration
 * order must stay.
 */
public enum KeyAction {
	kBack,
	kHome,
	kMenu
}
