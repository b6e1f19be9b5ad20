/*
 * Keeps one entry per device ID and moves each entry's session through its lifecycle: register
 * creates or replaces the entry, updateIdentity reports identity changes, unregister removes it,
 * and setFactory rebuilds every live session. Sessions come only from the current factory; while
 * no factory is set, entries hold a null session and get no callbacks.
 */
package bravoro.sbrc;

import android.util.Log;

import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps each device to its identity and the session the current factory made for it. register and
 * setFactory take turns, so a device that registers while the factory changes ends with a session
 * from the new factory.
 */
public final class ClientRegistry {
	/**
	 * Keyed by device ID; SbrcClient reads entries here directly for getIdentity.
	 */
	public final ConcurrentHashMap<UUID, ClientEntry> sessions = new ConcurrentHashMap<UUID, ClientEntry>();
	public ClientFactory factory;
	
	public final SessionListener findSession(UUID deviceId) {
		ClientEntry entry = sessions.get(deviceId);
		return entry == null ? null : entry.session;
	}
	
	public final synchronized void register(Identity identity) {
		ClientEntry entry = new ClientEntry();
		entry.identity = identity;
		// A repeat registration replaces the entry: the old session is told kLocalReconnect first
		// and is then handed to factory.wrap, so the new session is built from it.
		ClientEntry oldEntry = sessions.put(identity.deviceId, entry);
		if (oldEntry != null && oldEntry.session != null) {
			oldEntry.session.onDisconnect(oldEntry.identity, DisconnectReason.kLocalReconnect);
		}
		if (factory != null) {
			if (oldEntry != null) {
				entry.session = factory.wrap(oldEntry.session);
			} else {
				entry.session = factory.createClient();
			}
		} else {
			Log.w("SBRC", "Warning: Client connected before a factory is set.");
		}
		if (entry.session != null) {
			entry.session.onIdentity(identity);
		}
	}
	
	public final synchronized void setFactory(ClientFactory factory) {
		if (this.factory != factory) {
			Collection<ClientEntry> entries = sessions.values();
			if (factory != null) {
				for (ClientEntry entry : entries) {
					Object data = null;
					if (this.factory != null) {
						// The outgoing factory's attach result and the outgoing factory itself go
						// to the incoming one; with no previous factory the data is null. Setting
						// a null factory leaves existing sessions as they are.
						data = this.factory.attach(entry.session, entry.identity, factory);
					}
					entry.session = factory.createClientFor(entry.identity, this.factory, data);
				}
			}
			this.factory = factory;
		}
	}
	
	public final void unregister(UUID deviceId, DisconnectReason reason) {
		ClientEntry entry = sessions.remove(deviceId);
		if (entry != null) {
			if (entry.session != null) {
				entry.session.onDisconnect(entry.identity, reason);
			}
			if (factory != null) {
				factory.onRelease(entry.session);
			}
		}
	}
	
	public final void updateIdentity(UUID deviceId, UUID newUserId, String nickname) {
		ClientEntry entry = sessions.get(deviceId);
		if (entry != null) {
			Identity oldId = entry.identity;
			Identity newId = new Identity(deviceId, newUserId, nickname);
			entry.identity = newId;
			if (entry.session != null) {
				entry.session.onIdentityChanged(oldId, newId);
			}
		}
	}
}
