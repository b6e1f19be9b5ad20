/*
 * Mutable record pairing a device's Identity with its current session; ClientRegistry creates and
 * owns it.
 */
package bravoro.sbrc;

public final class ClientEntry {
	Identity identity;
	public SessionListener session;
}
