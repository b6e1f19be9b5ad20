/*
 * Process-wide singleton that binds to a remote SbrcService and fronts it for the app: it caches
 * app name and icon, keeps one pending startup action, forwards identity events to a
 * ClientRegistry, and matches asynchronous replies to Dispatchers by request id. A RemoteException
 * in any remote call drops the service reference, and calls that need the service then do nothing
 * until it is set again; syncState replays the cached name, icon and action.
 */
package bravoro.sbrc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.os.ConditionVariable;
import android.os.RemoteException;
import android.util.SparseArray;

import java.util.UUID;

public final class SbrcClient {
	public static final SbrcClient INSTANCE = new SbrcClient();
	private final ClientRegistry registry;
	// Current connection.
	private final ServiceConnection serviceConnection;
	// Stub to receive messages from server.
	private CallbackStub callback;
	/**
	 * Cached so syncState can resend them after a connection; the setters update the cache even
	 * when no service exists or the remote call fails.
	 */
	private String appName;
	private byte[] iconData;
	/**
	 * Dispatchers waiting for a reply, keyed by the id their dispatch returned; dispatchResult
	 * removes each one as it is used.
	 */
	private final SparseArray<Dispatcher<?>> pendingCallbacks;
	private Runnable pendingAction;
	private Context context;
	private boolean bound;
	
	/**
	 * Null until connected, and reset to null by any RemoteException, unbind or clearService.
	 */
	SbrcService service;

	private SbrcClient() {
		this.serviceConnection = new ServiceConnector(this);

		this.registry = new ClientRegistry();
		this.pendingCallbacks = new SparseArray<Dispatcher<?>>();
	}

	/**
	 * Unlike name and icon, this value is not cached, so syncState does not replay it.
	 */
	public final void setMultipleTapDelay(boolean enabled) {
		if (service == null) return;
		try {
			service.setMultipleTapDelay(enabled);
		} catch (RemoteException e) {
			service = null;
		}
	}

	public final void request(UUID uuid, Dispatcher<?> dispatcher) {
		requestWithTimeout(uuid, dispatcher, Long.MAX_VALUE);
	}

	public final void requestWithTimeout(UUID uuid, Dispatcher<?> dispatcher, long expiry) {
		if (this.service != null) {
			final int id;
			try {
				// dispatch returns a request id or a negated error code: -3 is reported to the
				// dispatcher at once as error 3, and a RemoteException reports the fixed code 12.
				// With no service the dispatcher is never called.
				id = dispatcher.dispatch(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits(), expiry, service, callback);
				if (id >= 0) {
					pendingCallbacks.append(id, dispatcher);
				} else {
					dispatcher.handle(-id, null);
				}
			} catch (RemoteException e) {
				dispatcher.handle(12, null);
				service = null;
			}
		}
	}

	/**
	 * Sets the icon data to be sent to the service.
	 * */
	public final void setIconData(byte[] iconData) {
		if (service != null) {
			try {
				service.setIconData(iconData);
			} catch (RemoteException e) {
				service = null;
			}
		}
		this.iconData = iconData;
	}

	public final void setFactory(ClientFactory factory) {
		registry.setFactory(factory);
	}

	@Deprecated
	public final void setAppName(String appName) {
		if (service != null) {
			try {
				service.setName(appName);
			} catch (RemoteException e) {
				service = null;
			}
		}
		this.appName = appName;
	}
	
	public final Point getDeviceResolution(UUID uuid) {
		int resolution = 0x1400238;
		if (service != null) {
			try {
				resolution = service.queryScreenSize(uuid.getMostSignificantBits(), uuid.getLeastSignificantBits());
			} catch (RemoteException e) {
				service = null;
			}
		}
		// Width comes from the high 16 bits and height from the low 16; the constant above is the
		// fallback when no service answers.
		return new Point((resolution >> 16) & 0xffff, resolution & 0xffff);
	}

	public final void setLongPressDuration(long duration) {
		if (service == null) return;
		try {
			service.setLongPressDurationValue(duration);
		} catch (RemoteException e) {
			service = null;
		}
	}

	public final void subscribeDevice(UUID deviceId, int remoteEventId) {
		sendDeviceSubscription(deviceId, remoteEventId,
				SubscribeMode.kSubscribe);
	}

	public final void sendDeviceSubscription(UUID deviceId, int remoteEventId,
			SubscribeMode mode) {
		if (service == null) return;
		try {
			// The mode is sent as its ordinal, so the declaration order of SubscribeMode is part
			// of what the service receives.
			service.subscribeClient(deviceId.getMostSignificantBits(),
					deviceId.getLeastSignificantBits(), remoteEventId,
					mode.ordinal());
		} catch (RemoteException e) {
			service = null;
		}
	}

	/**
	 * Subscribes a local event ID.
	 * @param eventId	An integer event ID.
	 */
	public final void subscribeChannel(int eventId) {
		sendSubscription(eventId, SubscribeMode.kSubscribe);
	}

	public final void sendSubscription(int remoteEventId, SubscribeMode mode) {
		if (service == null) return;
		try {
			service.subscribe(remoteEventId, mode.ordinal());
		} catch (RemoteException e) {
			service = null;
		}
	}

	final void registerIdentity(Identity identity) {
		registry.register(identity);
	}

	final void updateIdentity(UUID deviceId, UUID userId, String nickname) {
		registry.updateIdentity(deviceId, userId, nickname);
	}

	final void clearService() {
		service = null;
	}

	/**
	 * Order matters: the callback is registered before app name, icon and the pending action are
	 * sent. Identities are recorded only if every call succeeded. The pending action is kept after
	 * it runs, so it runs again on every later sync.
	 */
	final void syncState() {
		Identity[] identities;
		try {
			identities = service.getIdentities(callback);
			service.setName(appName);
			service.setIconData(iconData);
			if (pendingAction != null) {
				pendingAction.run();
			}
		} catch (RemoteException e) {
			service = null;
			return;
		}

		if (identities != null)
			for (Identity identity : identities) {
				registerIdentity(identity);
			}
	}

	final void dispatchResult(int id, int error, Object result) {
		@SuppressWarnings("unchecked")
		Dispatcher<Object> d = (Dispatcher<Object>) pendingCallbacks.get(id);
		// Unknown or already handled ids are dropped silently.
		pendingCallbacks.delete(id);
		if (d != null) {
			d.handle(error, result);
		}
	}

	final void unregister(UUID deviceId, DisconnectReason reason) {
		registry.unregister(deviceId, reason);
	}

	public final void sendLayout(UUID deviceId, LayoutConfig layout) {
		if (service == null) return;
		try {
			// LayoutConfig always holds exactly four controllers, with nulls replaced by
			// kStandard, so indexes 0 to 3 are always present.
			service.setUserInterfaceModeClient(deviceId.getMostSignificantBits(),
					deviceId.getLeastSignificantBits(),
					layout.controllers[0].code, layout.controllers[1].code,
					layout.controllers[2].code, layout.controllers[3].code,
					layout.rows, layout.columns, layout.rotated);
		} catch (RemoteException e) {
			service = null;
		}
	}

	public final boolean bind(Context context) {
		// A new callback stub is made on every bind. The context is kept for captureScreenshot.
		callback = new CallbackStub(this);
		this.context = context;
		// Tried in order, stopping at the first bindService that succeeds; the last pair looks for
		// the service inside the app's own package.
		final String VALID_PACKAGES[][] = {
				{ "tv.normal.services", "tv.normal.services.SbrcService" },
				{ "bravoro.sbrc.services", "bravoro.sbrc.services.SbrcService" },
				{ context.getPackageName(), "bravoro.sbrc.services.SbrcService" } };
		boolean anyBinderBinded = false;
		for (String fallback[] : VALID_PACKAGES) {
			final Intent intent = new Intent(fallback[1]);
			intent.addCategory(fallback[1]);
			intent.setPackage(fallback[0]);
			if (context.bindService(intent, serviceConnection,
					Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT)) {
				anyBinderBinded = true;
				break;
			}
		}
		bound = anyBinderBinded;
		return anyBinderBinded;
	}

	/**
	 * Only unbinds after a successful bind, and clears the service so later calls do nothing.
	 */
	public final void unbind(Context context) {
		if (bound) {
			context.unbindService(serviceConnection);
			bound = false;
			service = null;
		}
	}

	/**
	 * Runs now if connected; otherwise it replaces any earlier pending action, which syncState
	 * then runs on each later sync.
	 */
	public final void runWhenReady(Runnable action) {
		if (service != null) {
			action.run();
		} else {
			pendingAction = action;
		}
	}
	
	public final Identity getIdentity(UUID deviceId) {
		ClientEntry entry = registry.sessions.get(deviceId);
		return entry == null ? null : entry.identity;
	}
	
	public final SessionListener findSession(UUID deviceId) {
		return registry.findSession(deviceId);
	}

	/**
	 * Blocks the calling thread until finished is opened; finished is handed to a
	 * ScreenshotCapture posted to the UI thread. With a context that is not an Activity it returns
	 * null at once.
	 */
	final byte[] captureScreenshot() {
		final byte[] result[] = { null };
		final ConditionVariable finished = new ConditionVariable();
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			activity.runOnUiThread(new ScreenshotCapture(this, activity, result, finished));
			finished.block();
		}
		return result[0];
	}
}
