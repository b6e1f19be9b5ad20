/*
 * Connects Java to a native remote-control service loaded from the "sbrc" library. Outgoing API
 * calls go to static native methods that take nativeHandle. The native side calls back into the
 * report methods. Each input report looks up the sending client's MiniService in the registry,
 * gives it a pooled event when the session's priority mask has that event's bit, and falls back to
 * the SbrcServiceCallback unless the mini-service says it is ready. Async requests park their
 * callbacks in a SparseArray until reportAsyncResponse delivers the reply. start() creates the
 * handle and adds an overlay window, and stop() destroys the handle and removes the overlay.
 */
package bravoro.sbrc.miniservices;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import bravoro.sbrc.ClientEntry;
import bravoro.sbrc.ClientRegistry;
import bravoro.sbrc.DisconnectReason;
import bravoro.sbrc.Identity;
import bravoro.sbrc.RightMenu;
import bravoro.sbrc.SbrcServiceCallback;
import bravoro.sbrc.ServiceBase;
import bravoro.sbrc.SubscribeMode;
import bravoro.sbrc.client.AppInfo;
import bravoro.sbrc.client.DeviceKey;
import bravoro.sbrc.events.AccelerometerEvent;
import bravoro.sbrc.events.Edge;
import bravoro.sbrc.events.EdgeSwipeEvent;
import bravoro.sbrc.events.GestureState;
import bravoro.sbrc.events.LongPressEvent;
import bravoro.sbrc.events.MotionEvent;
import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.PinchEvent;
import bravoro.sbrc.events.ShakeEvent;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;
import bravoro.sbrc.payment.PaymentActivity;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Java wrapper around the native service implementation.
 * It provides a default method implementation for all server APIs.
 * Subclasses implement the abstract reportXXX() methods to add application specific logic.
 */
public abstract class BaseServiceNative extends ServiceBase {

  /** Connected clients and the active session. */
  private final ClientRegistry clients = new ClientRegistry();

  /** Handle to the native service instance. */
  long nativeHandle;

  /** The overlay window start() adds, removed again by stop(). */
  private FrameLayout overlay;

  /** Callbacks of pending requests, keyed by request id. */
  private final SparseArray<SbrcServiceCallback> callbacks = new SparseArray<SbrcServiceCallback>(4);

  /**
   * A mutable static shared by every instance, used for the connect and disconnect logs; getClient
   * logs under a literal tag instead.
   */
  protected static String TAG = "SBRC";

  private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

  static {
    // Runs once, when the class is first initialized, so the native library is bound before any
    // native method below can run; if the library cannot be found, class initialization fails with
    // UnsatisfiedLinkError.
    System.loadLibrary("sbrc");
  }

  /**
   * Records the callback under the id the native side returned, so reportAsyncResponse can find
   * it. A null callback is not stored, so the reply for that id goes to getCallback() instead.
   * append is SparseArray's fast path for ids that arrive in rising order, and still works
   * otherwise. Ids are stored as given, including negative ones, except in requestPaymentOrder,
   * which filters them first.
   */
  private final void putCallback(int requestId, SbrcServiceCallback callback) {
    if (callback != null) {
      callbacks.append(requestId, callback);
    }
  }

  /**
   * Deprecated form: sends the subclass's default callback from getCallback() as the receiver of
   * the async result.
   */
  @Deprecated
  @Override
  public final int requestAvatar(
      long reqMost, long reqLeast, long associatedId, int x, int y, int z) {
    return this.requestAvatar(getCallback(), reqMost, reqLeast, associatedId, x, y, z);
  }

  /**
   * Deprecated form that uses getCallback() as the async receiver, like the avatar variant above.
   */
  @Deprecated
  @Override
  public final int requestShare(
      long reqMost, long reqLeast, long associatedId, int x, int y, int z, byte[] shareData) {
    return this.requestShare(getCallback(), reqMost, reqLeast, associatedId, x, y, z, shareData);
  }

  @Override
  public final int requestAvatar(SbrcServiceCallback onAsyncResult,
      long reqMost, long reqLeast, long associatedId, int x, int y, int z) {
    // Clamps only from above. For example, x = 40000 becomes 32767, while a value below
    // Short.MIN_VALUE wraps in the cast (-40000 becomes 25536).
    final short shortX = x > Short.MAX_VALUE ? Short.MAX_VALUE : (short) x;
    final short shortY = y > Short.MAX_VALUE ? Short.MAX_VALUE : (short) y;
    final short shortZ = z > Short.MAX_VALUE ? Short.MAX_VALUE : (short) z;
    // The id returned here is used for three things: the callback key, the value passed to the
    // mini-service, and the return value.
    int requestId = requestAvatar(nativeHandle, reqMost, reqLeast, associatedId, shortX, shortY, shortZ);
    putCallback(requestId, onAsyncResult);
    // An unknown client only causes a logged warning and skips the mini-service; the native
    // request has already been sent and its id is still returned.
    MiniService miniService = getClient(reqMost, reqLeast);
    if (miniService != null) {
      // The mini-service gets the same clamped coordinates that went to the native side, tagged
      // with the request id.
      miniService.onPointerEvent(shortX, shortY, shortZ, requestId);

    }
    return requestId;
  }

  @Override
  public final int requestShare(SbrcServiceCallback onAsyncResult,
      long reqMost, long reqLeast, long associatedId, int x, int y, int z, byte[] shareData) {
    // x is narrowed to the byte range while y and z keep the short range. For example, x = 200, y
    // = 500 sends 127 and 500. Unlike requestAvatar, no mini-service is told about a share.
    final byte byteX = x > Byte.MAX_VALUE ? Byte.MAX_VALUE : (byte) x;
    final short shortY = y > Short.MAX_VALUE ? Short.MAX_VALUE : (short) y;
    final short shortZ = z > Short.MAX_VALUE ? Short.MAX_VALUE : (short) z;
    int requestId = requestShare(nativeHandle, reqMost, reqLeast, associatedId, byteX, shortY, shortZ, shareData);
    putCallback(requestId, onAsyncResult);
    return requestId;
  }

  @Override
  public int requestPaymentConfirm(SbrcServiceCallback onAsyncResult, long reqMost,
      long reqLeast, long associatedId, long orderMost, long orderLeast, int displayAmount,
      String displayName) throws RemoteException {
    // The native request is sent first. Its id is then passed with the display amount to
    // PaymentActivity, and the callback is stored under the same id, with no check for negative
    // ids.
    int requestId = requestPaymentConfirm(nativeHandle, reqMost, reqLeast, associatedId, orderMost, orderLeast, displayAmount, displayName);
    PaymentActivity.completeRequest(displayAmount, requestId);
    putCallback(requestId, onAsyncResult);
    return requestId;
  }

  @Override
  public final int requestPaymentOrder(SbrcServiceCallback onAsyncResult,
      long reqMost, long reqLeast, long associatedId, String
      payload) {
    // A null payload returns -8 at once, before the session or the native side is involved.
    if (payload == null) {
      return -8;
    }
    // The session may refuse the order. In that case -11 is returned and nothing is sent to the
    // native side or recorded as pending.
    boolean handled = getSession().dispatch(onAsyncResult, reqMost, reqLeast, payload);
    if (!handled) {
      return -11;
    }

    int requestId = requestPaymentOrder(nativeHandle, reqMost, reqLeast, associatedId, payload);
    // Only non-negative native ids become a pending payment and a stored callback, so a negative
    // error code from the native side leaves nothing behind.
    if (requestId >= 0) {
      PaymentActivity.setPendingRequest(requestId);
      putCallback(requestId, onAsyncResult);
    }
    return requestId;
  }

  @Override
  public final void vibrateDevice() {
    vibrate(nativeHandle);
  }

  @Override
  public final void setUserInterfaceMode(byte eventAcceptance, byte commandAcceptance,
      byte commandGeneration, byte displayOrientation, byte displayResolution,
      byte displayScaleMode, boolean displayOff) {
    // The display-off flag goes first to the session, then to each registered client's
    // mini-service (entries without a session are skipped), and last to the native side for all
    // clients.
    getSession().setActive(displayOff);
    for (ClientEntry entry: clients.sessions.values()) {
      MiniService miniService = (MiniService) entry.session;
      if (miniService != null) miniService.setActive(displayOff);
    }
    setUserInterfaceMode(nativeHandle, eventAcceptance, commandAcceptance, commandGeneration,
        displayOrientation, displayResolution, displayScaleMode, displayOff);
  }

  @Override
  public final void setSwipeDistanceValue(int distance) {
    setSwipeDistance(nativeHandle, distance);
  }

  /**
   * Bit 8 is the pan flag. Unsubscribe clears it; every other mode forces it on. For example, 0x22
   * with subscribe gives 0x2A, and 0x2A with unsubscribe gives 0x22.
   */
  private static int adjustFlags(int eventTypes, int mode) {
    return (mode == SubscribeMode.kUnsubscribe.ordinal()) ? (eventTypes & ~8) : (eventTypes | 8);
  }

  @Override
  public final void subscribe(int eventTypes, int mode) {
    // Pan events (flag 8) are added unless the mode is unsubscribe.
    int adjustedType = adjustFlags(eventTypes, mode);
    subscribe(nativeHandle, adjustedType, mode);
  }

  @Override
  public final void setLongPressDurationValue(long duration) {
    setLongPressDuration(nativeHandle, duration);
  }

  /**
   * The native entry points come in pairs: the plain name acts through the handle alone, and the
   * variant ending in 1 also takes a client UUID split into its two halves.
   */
  private static native void vibrate(long handle);
  private static native void vibrate1(long handle, long clientId1, long clientId2);
  private static native void setUserInterfaceMode(long handle,
      byte eventAcceptance, byte commandAcceptance, byte commandGeneration,
      byte displayOrientation, byte displayResolution, byte displayScaleMode, boolean displayOff);
  private static native void setUserInterfaceMode1(long handle, long clientId1, long clientId2,
      byte eventAcceptance, byte commandAcceptance, byte commandGeneration,
      byte displayOrientation, byte displayResolution, byte displayScaleMode, boolean displayOff);
  private static native void setSwipeDistance(long handle, int distance);
  private static native void setSwipeDistance1(long handle, long clientId1, long clientId2, int distance);
  private static native void subscribe(long handle, int eventTypes, int subscribeMode);
  private static native void subscribe1(long handle, long clientId1, long clientId2,
      int eventTypes, int subscribeMode);
  private static native void setLongPressDuration(long handle, long duration);
  private static native void setLongPressDuration1(long handle, long clientId1, long clientId2, long duration);
  private static native void enableMultipleTapDelay(long handle, boolean enable);
  private static native void enableMultipleTapDelay1(long handle, long clientId1, long clientId2, boolean enable);
  /**
   * The only instance native here. start() stores its result in nativeHandle, and every other
   * native call receives that handle.
   */
  private native long create();

  /**
   * Static and public, so it can be called without a handle; start() calls it and discards the
   * returned string.
   */
  public static native String copyGitCommit();
  static native Identity[] copyAllClients(long handle);
  private static native byte[] saveStates(long handle);
  static native Identity[] loadStates(long handle, byte[] data, int[] outNumConnections);
  static native void screenshotResult(long handle, long nodeIdMost, long nodeIdLeast,
      int requestId, byte[] pngData);

  @Override
  public final void setRightMenu(RightMenu menu) {
    getSession().setRightMenu(menu);
  }

  @Override
  public final void setMultipleTapDelay(boolean enable) {
    enableMultipleTapDelay(nativeHandle, enable);
  }

  @Override
  public final void setName(String name) {
    // no-op
  }

  private static native void setIcon(long handle, byte[] iconData);

  @Override
  public final void setIconData(byte[] iconData) {
    // The icon bytes go to the native side unchanged.
    setIcon(nativeHandle, iconData);
  }

  /**
   * Returns the name under which this service is published.
   */
  protected abstract String getServiceName();

  @Override
  public void disconnectClient(long clientMost, long clientLeast) {
    // This only asks the native side to drop the client. The registry entry is removed in
    // reportDisconnect, not here.
    disconnect(nativeHandle, clientMost, clientLeast);
  }

  private static native void disconnect(long nativeHandle, long clientId1, long clientId2);

  private static native void asyncResult(
      long nativeHandle, long clientId1, long clientId2, int result, int type);

  /**
   * The request id goes in the native result argument, with a fixed type argument of 3.
   */
  protected final void sendAsyncResult(long clientId1, long clientId2, int requestId) {
    asyncResult(nativeHandle, clientId1, clientId2, requestId, 3);
  }

  private static native void enableNetworkTraffic(long nativeHandle, boolean enabled);

  protected final void setNetworkTraffic(boolean enabled) {
    enableNetworkTraffic(nativeHandle, enabled);
  }

  private static native int requestAvatar(long nativeHandle, long clientId1, long clientId2, long associatedId, short x, short y, short z);

  private static native int requestShare(long nativeHandle, long clientId1, long clientId2, long associatedId, byte x, short y, short z, byte[] shareData);

  private static native int requestPaymentConfirm(long nativeHandle, long clientId1,
      long clientId2, long assignedDeviceId1, long assignedDeviceId2, long imageKey, int totalDisplayAmountInCent, String totalDisplayAmountName);

  private static native int requestPaymentOrder(long nativeHandle, long clientId1, long clientId2, long imageKey, String orderParamString);

  private static native int getVersion(long nativeHandle, long clientId1, long clientId2);
  private static native int getPlatform(long nativeHandle, long clientId1, long clientId2);
  private static native int getScreenSize(long nativeHandle, long clientId1, long clientId2);
  private static native String getFeatures(long nativeHandle, long clientId1, long clientId2);
  private static native void setMetadata(long nativeHandle, int width, int height, int dpi, boolean tv);
  static native void publish(long nativeHandle, String serviceName);
  private static native void destroy(long nativeHandle);

  static native void listAppsResult(long nativeHandle, long clientId1, long clientId2,
      int result, AppInfo[] appNames, boolean finished);

  static native void getAppIconResult(long nativeHandle, long clientId1, long clientId2,
      int result, byte[] iconData);

  private static native void installAppResult(long nativeHandle,
      long clientId1, long clientId2, int resultCode, int state,
      long sofarDownloadBytes, long totalDownloadBytes, byte progressPercent);

  private static native void appUpdate(long nativeHandle, int pushType, String appName);

  static native void mediaResult(long nativeHandle,
      long clientId1, long clientId2, int result, byte mediaType);

  /**
   * Delivers one async reply. The callback stored under requestId is used if there is one;
   * otherwise the default callback is used and callbackId stays -1, so nothing is deleted. The
   * session's adjustResult decides the outcome. For example, if request 5 has a stored callback
   * and adjustResult returns 5, the entry is deleted and onFrame(5, ...) fires. If it returns -1,
   * the reply is dropped and the entry stays for a later reply.
   */
  public final void reportAsyncResponse(int requestId, int resultCode,
      int responseBinaryType, byte[] responseBinaryData,
      long responseBinaryDataMost, long requestToken
  ) {

    SbrcServiceCallback callback = callbacks.get(requestId);
    int callbackId;
    if (callback == null) {
      callbackId = -1;
      callback = getCallback();
    } else {
      callbackId = requestId;
    }
    int adjustedId = getSession().adjustResult(this, requestId, resultCode);
    if (adjustedId >= 0) {
      // Removal happens only after the session accepts the reply, so a rejected reply cannot
      // remove the pending callback.
      if (callbackId >= 0) callbacks.delete(callbackId);
      if (callback != null) {
        try {
          // The callback receives the adjusted id, which may differ from the raw requestId that
          // came from the native side.
          callback.onFrame(adjustedId, resultCode, responseBinaryType,
              responseBinaryData, responseBinaryDataMost, requestToken);
        } catch (RemoteException e) {
          // A RemoteException from a binder callback means the receiving process is gone; the
          // subclass decides whether to drop or replace that callback.
          handleDeadCallback(callback);
        }
      }
    }
  }

  @Override
  public int queryVersion(long clientId1, long clientId2) {
    return getVersion(nativeHandle, clientId1, clientId2);
  }

  @Override
  public int queryPlatform(long clientId1, long clientId2) {
    return getPlatform(nativeHandle, clientId1, clientId2);
  }

  @Override
  public int queryScreenSize(long clientId1, long clientId2) {
    return getScreenSize(nativeHandle, clientId1, clientId2);
  }

  @Override
  public String queryFeatures(long clientId1, long clientId2) {
    return getFeatures(nativeHandle, clientId1, clientId2);
  }

  @Override
  public final void vibrateClient(long clientId1, long clientId2) {
    vibrate1(nativeHandle, clientId1, clientId2);
  }

  @Override
  public final void setUserInterfaceModeClient(long clientId1, long clientId2,
      byte eventAcceptance, byte commandAcceptance, byte commandGeneration,
      byte displayOrientation, byte displayResolution, byte displayScaleMode, boolean displayOff) {
    // Unlike setUserInterfaceMode, this updates only this client's mini-service and leaves the
    // session's own active flag untouched.
    final UUID clientId = new UUID(clientId1, clientId2);
    MiniService client = (MiniService) clients.findSession(clientId);
    // A phone that is not in the registry has no mini-service; its native mode is still set.
    if (client != null) client.setActive(displayOff);
    setUserInterfaceMode1(nativeHandle, clientId1, clientId2, eventAcceptance, commandAcceptance, commandGeneration,
        displayOrientation, displayResolution, displayScaleMode, displayOff);
  }

  @Override
  public final void setSwipeDistanceClient(long clientId1, long clientId2, int distance) {
    setSwipeDistance1(nativeHandle, clientId1, clientId2, distance);
  }

  @Override
  public final void subscribeClient(long clientId1, long clientId2, int eventTypes, int subscribeMode) {
    // Pan events (flag 8) are added unless the mode is unsubscribe.
    int adjustedType = adjustFlags(eventTypes, subscribeMode);
    subscribe1(nativeHandle, clientId1, clientId2, adjustedType, subscribeMode);
  }

  @Override
  public final void setLongPressDurationClient(long clientId1, long clientId2, long duration) {
    setLongPressDuration1(nativeHandle, clientId1, clientId2, duration);
  }

  @Override
  public final void enableMultipleTapDelayClient(long clientId1, long clientId2, boolean enable) {
    enableMultipleTapDelay1(nativeHandle, clientId1, clientId2, enable);
  }

  /**
   * start(), every report path and several requests call methods on getSession() without a null
   * check, so the factory installed here is needed before any of them run.
   */
  public final void registerSession(SessionFactory factory) {
    this.clients.setFactory(factory);
  }

  /**
   * Rebuilds the client UUID from its two halves. An unknown client is logged as a warning and
   * null is returned, which makes the callers skip the mini-service and go straight to the default
   * callback.
   */
  private MiniService getClient(long clientId1, long clientId2) {
    UUID id = new UUID(clientId1, clientId2);
    MiniService miniService = (MiniService) clients.findSession(id);
    if (miniService == null) {
      Log.e("SBRC", String.format("Warning: Fetching an unknown client %016x:%016x", clientId1, clientId2));
    }
    return miniService;
  }

  /**
   * Sets the pattern all gesture and sensor reports follow. The engine is reset, then a pooled
   * PinchEvent is delivered if the session's priority mask has bit 0x400, and the default callback
   * is used only when the client is unknown or its mini-service is not ready. For example, with
   * mask 0x400 and a ready mini-service only onEvent runs; with mask 0 and a not-ready
   * mini-service only onPinch runs.
   */
  protected final void reportTransform(long clientId1, long clientId2, int focusX, int focusY,
      float scaleStep, int angleStep, int pointerCount, int fingerIndex, int stateMask) {

    SessionFactory session = getSession();
    MiniService miniService = getClient(clientId1, clientId2);
    if (miniService != null) {
      // The reset runs for every known client, even when the priority bit is clear and no event is
      // built.
      MiniService.resetEngine();
      if ((session.getPriorityValue() & 0x400) != 0) {
        PinchEvent event = PinchEvent.obtain();
        event.id = new UUID(clientId1, clientId2);
        event.centerX = focusX;
        event.centerY = focusY;
        event.scale = scaleStep;
        event.pointerCount = angleStep;
        event.pointerId = pointerCount;
        event.flags = fingerIndex;
        event.state = GestureState.fromValue(stateMask);
        miniService.onEvent(event);
        // The event goes back to its pool right after onEvent returns, so a mini-service should
        // copy any values it needs instead of keeping the event.
        event.recycle();
      }
      // Readiness is checked whether or not the event was delivered, so a ready mini-service
      // blocks the default callback even when its priority bit is off.
      if (miniService.isReady()) {
        return;
      }
    }

    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onPinch(clientId1, clientId2, focusX, focusY, scaleStep, angleStep, pointerCount, fingerIndex, stateMask);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  protected final void reportButtonPress(long clientId1, long clientId2,
      byte rawButton) {
    // Button presses skip both the mini-service and the callback and go straight to the session as
    // a decoded key; the client ids are not used.
    DeviceKey deviceKey = DeviceKey.fromCode(rawButton);
    getSession().handleButton(deviceKey);
  }

  protected final void reportMotion(long clientId1, long clientId2,
      float accelX, float accelY, float accelZ,
      float gravityX, float gravityY, float gravityZ,
      float gyroX, float gyroY, float gyroZ,
      float magneticX, float magneticY, float magneticZ,
      float rotationX, float rotationY, float rotationZ, float rotationW,
      byte accuracy) {
    SessionFactory session = getSession();
    MiniService miniService = getClient(clientId1, clientId2);
    if (miniService != null) {
      MiniService.resetEngine();
      // Motion events use priority bit 0x200; all sensor axes and the rotation quaternion are
      // copied into the pooled event unchanged.
      if ((session.getPriorityValue() & 0x200) != 0) {
        MotionEvent event = MotionEvent.obtain();
        event.id = new UUID(clientId1, clientId2);
        event.accelX = accelX;
        event.accelY = accelY;
        event.accelZ = accelZ;
        event.gravityX = gravityX;
        event.gravityY = gravityY;
        event.gravityZ = gravityZ;
        event.gyroX = gyroX;
        event.gyroY = gyroY;
        event.gyroZ = gyroZ;
        event.magneticX = magneticX;
        event.magneticY = magneticY;
        event.magneticZ = magneticZ;
        event.rotationX = rotationX;
        event.rotationY = rotationY;
        event.rotationZ = rotationZ;
        event.rotationW = rotationW;
        event.accuracy = accuracy;
        miniService.onEvent(event);
        event.recycle();
      }
      if (miniService.isReady()) {
        return;
      }
    }

    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onMotion(clientId1, clientId2, accelX, accelY, accelZ,
            gravityX, gravityY, gravityZ, gyroX, gyroY, gyroZ,
            magneticX, magneticY, magneticZ,
            rotationX, rotationY, rotationZ, rotationW, accuracy);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  protected final void reportAccelerometer(long clientId1, long clientId2, float x, float y,
      float z) {
    SessionFactory session = getSession();
    MiniService miniService = getClient(clientId1, clientId2);
    if (miniService != null) {
      MiniService.resetEngine();
      // Accelerometer events use priority bit 0x80 and carry only the three raw axes.
      if ((session.getPriorityValue() & 0x80) != 0) {
        AccelerometerEvent event = AccelerometerEvent.obtain();
        event.id = new UUID(clientId1, clientId2);
        event.accelX = x;
        event.accelY = y;
        event.accelZ = z;
        miniService.onEvent(event);
        event.recycle();
      }
      if (miniService.isReady()) {
        return;
      }
    }

    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onAccelerometer(clientId1, clientId2, x, y, z);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  /**
   * Not final, unlike reportTap, so a subclass may override how swipes are dispatched. Swipes use
   * priority bit 0x20.
   */
  protected void reportSwipe(long clientId1, long clientId2, int posX, int posY,
      float angleStep, int stateMask) {
    SessionFactory session = getSession();
    MiniService miniService = getClient(clientId1, clientId2);
    if (miniService != null) {
      MiniService.resetEngine();
      if ((session.getPriorityValue() & 0x20) != 0) {
        SwipeEvent event = SwipeEvent.obtain();
        event.id = new UUID(clientId1, clientId2);
        event.startX = posX;
        event.startY = posY;
        event.angle = angleStep;
        // The raw state mask is decoded into a GestureState before delivery; the default callback
        // later gets the raw integer.
        event.state = GestureState.fromValue(stateMask);
        miniService.onEvent(event);
        event.recycle();
      }
      if (miniService.isReady()) {
        return;
      }
    }

    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onSwipe(clientId1, clientId2, posX, posY, angleStep, stateMask);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  protected final void reportTap(long clientId1, long clientId2, int x, int y) {
    SessionFactory session = getSession();
    MiniService miniService = getClient(clientId1, clientId2);
    if (miniService != null) {
      MiniService.resetEngine();
      // Taps use priority bit 2.
      if ((session.getPriorityValue() & 2) != 0) {
        TapEvent event = TapEvent.obtain();
        event.id = new UUID(clientId1, clientId2);
        event.posX = x;
        event.posY = y;
        miniService.onEvent(event);
        event.recycle();
      }
      if (miniService.isReady()) {
        return;
      }
    }

    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onTap(clientId1, clientId2, x, y);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  /**
   * The callback is told first, and the client is unregistered only after that, so onDisconnect
   * runs while the registry still holds the client. The integer reason is decoded with
   * DisconnectReason.fromValue.
   */
  protected final void reportDisconnect(long clientId1, long clientId2,
      int reason) {
    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onDisconnect(clientId1, clientId2, reason);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
    UUID clientId = new UUID(clientId1, clientId2);
    Log.d(TAG, "Client disconnected: " + clientId);
    clients.unregister(clientId, DisconnectReason.fromValue(reason));
  }

  /**
   * The order is the reverse of reportDisconnect: the identity is registered before onConnect
   * fires, so the client is known by the time the callback runs.
   */
  protected final void reportConnect(long clientId1, long clientId2,
      long userId1, long userId2, String nickname) {
    UUID clientId = new UUID(clientId1, clientId2);
    Log.d(TAG, "Client connected: " + clientId);
    UUID userId = new UUID(userId1, userId2);
    Identity identity = new Identity(clientId, userId, nickname);
    clients.register(identity);
    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onConnect(clientId1, clientId2, userId1, userId2, nickname);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  protected final void reportLongPress(long clientId1, long clientId2, int posX, int posY) {
    SessionFactory session = getSession();
    MiniService miniService = getClient(clientId1, clientId2);
    if (miniService != null) {
      MiniService.resetEngine();
      // Long presses use priority bit 0x100.
      if ((session.getPriorityValue() & 0x100) != 0) {
        LongPressEvent event = LongPressEvent.obtain();
        event.id = new UUID(clientId1, clientId2);
        event.posX = posX;
        event.posY = posY;
        miniService.onEvent(event);
        event.recycle();
      }
      if (miniService.isReady()) {
        return;
      }
    }
    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onLongPress(clientId1, clientId2, posX, posY);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  protected void reportPan(long clientId1, long clientId2,
      float posX, float posY, float deltaX, float deltaY,
      float velocityX, float velocityY,
      int nodeIndex, int totalNode, int stateMask) {
    SessionFactory session = getSession();
    MiniService miniService = getClient(clientId1, clientId2);
    if (miniService != null) {
      MiniService.resetEngine();
      // Pan uses priority bit 8, the same bit value that adjustFlags forces into subscriptions.
      if ((session.getPriorityValue() & 8) != 0) {
        PanEvent event = PanEvent.obtain();
        event.id = new UUID(clientId1, clientId2);
        event.absX = posX;
        event.absY = posY;
        event.deltaX = deltaX;
        event.deltaY = deltaY;
        event.relX = velocityX;
        event.relY = velocityY;
        event.fingerIndex = nodeIndex;
        event.fingerCount = totalNode;
        event.state = GestureState.fromValue(stateMask);
        miniService.onEvent(event);
        event.recycle();
      }
      if (miniService.isReady()) {
        return;
      }
    }

    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onPan(clientId1, clientId2,
            posX, posY, deltaX, deltaY, velocityX, velocityY,
            nodeIndex, totalNode, stateMask);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  protected void reportShake(long clientId1, long clientId2) {
    SessionFactory session = getSession();
    MiniService miniService = getClient(clientId1, clientId2);
    if (miniService != null) {
      MiniService.resetEngine();
      // A shake carries no data beyond the client id; it uses priority bit 0x10.
      if ((session.getPriorityValue() & 0x10) != 0) {
        ShakeEvent event = ShakeEvent.obtain();
        event.id = new UUID(clientId1, clientId2);
        miniService.onEvent(event);
        event.recycle();
      }
      if (miniService.isReady()) {
        return;
      }
    }
    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onShake(clientId1, clientId2);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  protected void reportEdgeSwipe(long clientId1, long clientId2, int startEdge, int endEdge) {
    SessionFactory session = getSession();
    MiniService miniService = getClient(clientId1, clientId2);
    if (miniService != null) {
      MiniService.resetEngine();
      // Edge swipes use priority bit 0x40; both edge bitmasks are decoded with Edge.fromBits,
      // while the default callback gets the raw ints.
      if ((session.getPriorityValue() & 0x40) != 0) {
        EdgeSwipeEvent event = EdgeSwipeEvent.obtain();
        event.id = new UUID(clientId1, clientId2);
        event.startEdge = Edge.fromBits(startEdge);
        event.endEdge = Edge.fromBits(endEdge);
        miniService.onEvent(event);
        event.recycle();
      }
      if (miniService.isReady()) {
        return;
      }
    }
    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onEdgeSwipe(clientId1, clientId2, startEdge, endEdge);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  /**
   * The registry is updated before the callback runs, so onIdentityUpdate sees the new id and name
   * already in place.
   */
  protected final void reportIdentityUpdate(long clientId1, long clientId2,
      long newClientId1, long newClientId2,
      String newClientName) {
    UUID clientId = new UUID(clientId1, clientId2);
    UUID newClientUuid = new UUID(newClientId1, newClientId2);
    clients.updateIdentity(clientId, newClientUuid, newClientName);
    SbrcServiceCallback callback = getCallback();
    if (callback != null) {
      try {
        callback.onIdentityUpdate(clientId1, clientId2, newClientId1, newClientId2, newClientName);
      } catch (RemoteException e) {
        handleDeadCallback(callback);
      }
    }
  }

  /**
   * May return null; every caller checks for null before using it.
   */
  protected abstract SbrcServiceCallback getCallback();

  public abstract Context getContext();

  /**
   * Called whenever invoking a callback throws RemoteException, with the callback that failed.
   */
  public abstract void handleDeadCallback(SbrcServiceCallback callback);

  public BaseServiceNative() {}

  /**
   * Runs only while nativeHandle is 0, so repeated calls do nothing until stop() clears it. The
   * order is create, publish, display metadata, pan-only subscription reset, overlay window, then
   * session attach.
   */
  public final void start() {
    if (nativeHandle == 0) {
      copyGitCommit();
      nativeHandle = create();
      publish(nativeHandle, getServiceName());
      Context context = getContext();

      // Query display metrics
      final WindowManager windowManager
          = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Display display = windowManager.getDefaultDisplay();
      DisplayMetrics metrics = new DisplayMetrics();
      // getRealMetrics reports the full physical display size, including areas used by system
      // bars.
      display.getRealMetrics(metrics);
      // The order is width, height, dpi; the same array is handed to the session in attachHost.
      final int[] displayNumbers = new int[] { metrics.widthPixels, metrics.heightPixels, metrics.densityDpi };
      final boolean tv = false;
      setMetadata(nativeHandle, displayNumbers[0], displayNumbers[1], displayNumbers[2], tv);

      // The subscriptions start as the pan bit alone; saveState later resets them to the session's
      // priority mask.
      subscribe(nativeHandle, 8, SubscribeMode.kReset.ordinal());

      Context applicationContext = context.getApplicationContext();
      WindowManager wm = (WindowManager) applicationContext.getSystemService(Context.WINDOW_SERVICE);
      final FrameLayout layout = new FrameLayout(applicationContext);
      final int windowType;
      // Uses the system-alert window type when SYSTEM_ALERT_WINDOW is granted to the caller or
      // this app, and falls back to the toast type otherwise.
      int res = applicationContext.checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW);
      if (res == PackageManager.PERMISSION_GRANTED) {
        windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
      } else {
        windowType = WindowManager.LayoutParams.TYPE_TOAST;
      }
      // Both sizes are MATCH_PARENT, so the overlay covers the whole screen. Because it is
      // neither focusable nor touchable, input passes through to the windows below.
      final WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
          WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, windowType,
          WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
          | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
          | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
          PixelFormat.TRANSLUCENT);
      lp.setTitle("HexLink Control Window");
      wm.addView(layout, lp);
      // The overlay is kept so stop() can remove this exact view through the application context's
      // WindowManager.
      overlay = layout;

      // The session receives this service, the overlay layout and the display numbers, so it can
      // draw into the overlay.
      getSession().attachHost(this, layout, displayNumbers);
    }
  }

  public final void stop() {
    // Unlike start(), this is not guarded. Zeroing the handle makes a later start() create a new
    // native instance.
    BaseServiceNative.destroy(nativeHandle);
    nativeHandle = 0;
    if (overlay != null) {
      ((WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE))
          .removeView(overlay);
      overlay = null;
    }
  }

  public final SessionFactory getSession() {
    // Casts whatever factory registerSession stored in the registry.
    return (SessionFactory) clients.factory;
  }

  /**
   * Saves the native session state and resets the subscriptions.
   *
   * @return Return binary state.
   */
  protected final byte[] saveState() {
    // First the native state is saved. Then subscriptions are reset to the session's priority
    // mask, and then the static session state is cleared. adjustFlags is not applied here, so pan
    // stays subscribed only if the mask has bit 8; for example, a mask of 0x22 resets
    // subscriptions to 0x22 without pan.
    SessionFactory factory = getSession();
    byte[] buffer = BaseServiceNative.saveStates(nativeHandle);
    // re-subscribe with the session's event flags
    BaseServiceNative.subscribe(nativeHandle, factory.getPriorityValue(), SubscribeMode.kReset.ordinal());
    SessionFactory.resetState();
    return buffer;
  }

  public final void onInstallProgress(UUID id, int resultCode, int state, long downloaded,
      long total, byte downloadRate) {
    // The UUID is split into its two halves because the native side takes client ids as two longs.
    installAppResult(nativeHandle, id.getMostSignificantBits(), id.getLeastSignificantBits(),
         resultCode, state, downloaded, total, downloadRate);
  }

  /**
   * The package-visible result natives above (listAppsResult, getAppIconResult, mediaResult,
   * screenshotResult) take matching client-id halves plus a result code for the subclass's
   * replies.
   */
  protected abstract void reportListApps(long clientId1, long clientId2, int requestId,
      boolean finished);

  protected abstract void reportGetAppIcon(long clientId1, long clientId2, int requestId,
      String appName, short appSize);

  protected abstract void reportInstallApp(long clientId1, long clientId2, int requestId,
      String appName, int flag, String appPayload);

  protected abstract void reportUninstallApp(long clientId1, long clientId2, int requestId,
      String appName);

  protected abstract void reportStartApp(long clientId1, long clientId2, int requestId,
      String appName);

  protected abstract void reportCancelInstallApp(long clientId1, long clientId2, int requestId,
      String appName);

  protected abstract void reportMedia(long clientId1, long clientId2, int requestId,
      String url);

  protected abstract void reportScreenshot(long clientId1, long clientId2, int requestId);

  protected abstract void reportSetName(String name);

  protected abstract void reportReceivedText(long clientId1, long clientId2, String text);

}
