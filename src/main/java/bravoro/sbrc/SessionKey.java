/*
 * Value key made of a device UUID and a finger slot; equals and hashCode both use these two
 * fields, so keys built fresh for each event match in HashSet lookups and equals checks, and a
 * null UUID is allowed.
 */
package bravoro.sbrc;

import java.util.UUID;

final class SessionKey {
	public final UUID uuid;
	public final int slot;

	public SessionKey(UUID uuid, int slot) {
		this.uuid = uuid;
		this.slot = slot;
	}

	@Override
	public final boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SessionKey other = (SessionKey) obj;
		if (uuid == null) {
			if (other.uuid != null)
				return false;
		} else if (!uuid.equals(other.uuid))
			return false;
		if (slot != other.slot)
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
		result = prime * result + slot;
		return result;
	}

}
