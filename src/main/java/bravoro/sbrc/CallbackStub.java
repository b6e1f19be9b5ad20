/*
 * Server-to-app callback receiver that turns each incoming call into client work. Frame results
 * are decoded and passed with their sequence number to client.dispatchResult; gesture and sensor
 * calls rebuild the session UUID from its two halves, look up its listener and fill a pooled event
 * that is recycled as soon as the listener returns, so listeners must not keep the event. Connect,
 * identity-update and disconnect calls change the client's session registry instead, and getImage
 * returns the client's screenshot as the reply.
 */
package bravoro.sbrc;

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

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Receiving side of the callback interface. Each call is turned into a pooled event and handed to
 * the listener registered under the session UUID. If no listener is found, the event is silently
 * dropped.
 */
final class CallbackStub extends SbrcServiceCallbackStub {

  /**
   * Shared by every callback; all routing, registry changes and the screenshot go through it.
   */
  private final SbrcClient client;

  public CallbackStub(SbrcClient client) {
    this.client = client;
  }

  @Override
  public final void onFrame(final int seq, final int errorCode, int frameType, final byte[] value,
      long timestamp, long duration) {
    // Stays null when value is null, so dispatchResult still receives the sequence number and
    // error code, with a null result.
    Object response = null;
    if (value != null) {
      // these frame types carry a UTF-8 text payload
      switch (frameType) {
        // Two type codes are decoded from text into Order objects; any other code, 0 included,
        // passes the raw bytes on unchanged.
        case 25456:
          response = Order.parse(new String(value, Charset.forName("UTF-8")));
          break;
        case 28528:
          // The second code builds an error Order from the decoded text instead of parsing it.
          response = Order.withError(new String(value, Charset.forName("UTF-8")));
          break;
        default:
          response = value;
          break;
      }
    }
    // Runs for every frame, null payload or not, so the result for seq is handed on in each case.
    client.dispatchResult(seq, errorCode, response);
  }

  /*弃用,改用onFrame*/
  @Deprecated
  @Override
  public final void onBuffer(int seq, int errorCode, final byte[] value) {
    // Example: onBuffer(7, 0, bytes) becomes onFrame(7, 0, 0, bytes, 0, 0); type 0 matches neither
    // text code, so the raw bytes reach dispatchResult.
    onFrame(seq, errorCode, 0, value, 0, 0);
  }

  @Override
  public final void onShake(final long identityHi, final long identityLo) {
    // The first argument is the most significant half, matching the order in which the proxy
    // writes the two longs.
    final UUID uuid = new UUID(identityHi, identityLo);
    // A null result means no listener for this session; the event is then never obtained, so
    // nothing enters or leaves the pool.
    final SessionListener listener = client.findSession(uuid);
    if (listener != null) {
      // Taken from the event pool, so a reused object may hold values from an earlier event until
      // its fields are assigned below.
      final ShakeEvent event = ShakeEvent.obtain();
      try {
        event.id = uuid;
        listener.onShake(event);
      } finally {
        // Returned to the pool in finally, so it is recycled even if the listener throws; a
        // listener that stored the event would later see it reused.
        event.recycle();
      }
    }
  }

  @Override
  public final void onAccelerometer(final long identityHi, final long identityLo, final float x,
      final float y, final float z) {
    final UUID uuid = new UUID(identityHi, identityLo);
    final SessionListener listener = client.findSession(uuid);
    if (listener != null) {
      final AccelerometerEvent event = AccelerometerEvent.obtain();
      try {
        event.id = uuid;
        event.accelX = x;
        event.accelY = y;
        event.accelZ = z;
        listener.onAccelerometerEvent(event);
      } finally {
        event.recycle();
      }
    }
  }

  @Override
  public final void onMotion(final long identityHi, final long identityLo,
      final float accelerometerX, final float accelerometerY, final float accelerometerZ,
      final float gravityX, final float gravityY, final float gravityZ, final float gyroscopeX,
      final float gyroscopeY, final float gyroscopeZ, final float magneticX, final float magneticY,
      final float magneticZ, final float rotationX, final float rotationY, final float rotationZ,
      final float rotationW, final byte accuracy) {
    final UUID uuid = new UUID(identityHi, identityLo);
    final SessionListener listener = client.findSession(uuid);
    if (listener != null) {
      final MotionEvent event = MotionEvent.obtain();
      try {
        event.id = uuid;
        event.accelX = accelerometerX;
        event.accelY = accelerometerY;
        event.accelZ = accelerometerZ;
        event.gravityX = gravityX;
        event.gravityY = gravityY;
        event.gravityZ = gravityZ;
        event.gyroX = gyroscopeX;
        event.gyroY = gyroscopeY;
        event.gyroZ = gyroscopeZ;
        event.magneticX = magneticX;
        event.magneticY = magneticY;
        event.magneticZ = magneticZ;
        event.rotationX = rotationX;
        event.rotationY = rotationY;
        event.rotationZ = rotationZ;
        event.rotationW = rotationW;
        // Accuracy is copied as the byte received, with no range check.
        event.accuracy = accuracy;
        listener.onMotionEvent(event);
      } finally {
        event.recycle();
      }
    }
  }

  @Override
  public final void onPan(final long identityHi, final long identityLo, final float absX,
      final float absY, final float deltaX, final float deltaY,
      final float velocityX, final float velocityY, final int fingerIndex, final int fingerCount,
      final int phase) {
    final UUID uuid = new UUID(identityHi, identityLo);
    final SessionListener listener = client.findSession(uuid);
    if (listener != null) {
      final PanEvent event = PanEvent.obtain();
      try {
        event.id = uuid;
        event.absX = absX;
        event.absY = absY;
        event.deltaX = deltaX;
        event.deltaY = deltaY;
        event.relX = velocityX;
        event.relY = velocityY;
        event.fingerIndex = fingerIndex;
        event.fingerCount = fingerCount;
        // The phase int is mapped to a GestureState before delivery; swipe and pinch use the same
        // mapping.
        event.state = GestureState.fromValue(phase);
        listener.onPanEvent(event);
      } finally {
        event.recycle();
      }
    }
  }

  @Override
  public final void onDisconnect(final long identityHi, final long identityLo, int reasonCode) {
    final UUID uuid = new UUID(identityHi, identityLo);
    // fromValue maps 0 to 6 onto the enum in declaration order and returns null for any other
    // value; for example 4 gives kPeerTimeout, while 9 passes null to unregister.
    final DisconnectReason reason = DisconnectReason.fromValue(reasonCode);
    client.unregister(uuid, reason);
  }

  @Override
  public final void onTap(long identityHi, long identityLo, int x, int y) {
    final UUID uuid = new UUID(identityHi, identityLo);
    final SessionListener listener = client.findSession(uuid);
    if (listener != null) {
      final TapEvent event = TapEvent.obtain();
      try {
        event.id = uuid;
        event.posX = x;
        event.posY = y;
        listener.onTapEvent(event);
      } finally {
        event.recycle();
      }
    }
  }

  @Override
  public final void onSwipe(final long identityHi, final long identityLo, final int x,
      final int y, final float angle, final int phase) {
    final UUID uuid = new UUID(identityHi, identityLo);
    final SessionListener listener = client.findSession(uuid);
    if (listener != null) {
      final SwipeEvent event = SwipeEvent.obtain();
      try {
        event.id = uuid;
        event.startX = x;
        event.startY = y;
        event.angle = angle;
        event.state = GestureState.fromValue(phase);
        listener.onSwipeEvent(event);
      } finally {
        event.recycle();
      }
    }
  }

  @Override
  public final void onPinch(final long identityHi, final long identityLo, final int centerX,
      final int centerY, final float scale, final int pointerCount, final int pointerId, final int flags,
      final int phase) {
    final UUID uuid = new UUID(identityHi, identityLo);
    final SessionListener listener = client.findSession(uuid);
    if (listener != null) {
      final PinchEvent event = PinchEvent.obtain();
      try {
        event.id = uuid;
        event.centerX = centerX;
        event.centerY = centerY;
        event.scale = scale;
        event.pointerCount = pointerCount;
        event.pointerId = pointerId;
        event.flags = flags;
        event.state = GestureState.fromValue(phase);
        listener.onPinchEvent(event);
      } finally {
        event.recycle();
      }
    }
  }

  @Override
  public final void onConnect(long identityHi, long identityLo, long userIdMsb,
      long userIdLsb, String name) {
    // Builds the Identity from the session id halves, the user id halves and the name in the order
    // received, then registers it; no listener is called directly.
    final Identity identity = new Identity(identityHi, identityLo, userIdMsb, userIdLsb, name);
    client.registerIdentity(identity);
  }

  @Override
  public final byte[] getImage() {
    // The only callback whose result goes back, returned as the reply of the two-way getImage
    // transaction.
    return client.captureScreenshot();
  }

  @Override
  public final void onEdgeSwipe(final long identityHi, final long identityLo, final int startEdge,
      int endEdge) {
    final UUID uuid = new UUID(identityHi, identityLo);
    final SessionListener listener = client.findSession(uuid);
    if (listener != null) {
      final EdgeSwipeEvent event = EdgeSwipeEvent.obtain();
      try {
        event.id = uuid;
        // Start and end edges are decoded independently with Edge.fromBits.
        event.startEdge = Edge.fromBits(startEdge);
        event.endEdge = Edge.fromBits(endEdge);
        listener.onEdgeSwipeEvent(event);
      } finally {
        event.recycle();
      }
    }
  }

  @Override
  public final void onIdentityUpdate(long peerIdentityHi, long peerIdentityLo, long identityHi,
      long identityLo, String name) {
    // The first pair identifies the session and the second is the new user id; both become UUIDs
    // before the client updates its record.
    client.updateIdentity(new UUID(peerIdentityHi, peerIdentityLo),
        new UUID(identityHi, identityLo), name);
  }

  @Override
  public final void onLongPress(long identityHi, long identityLo, int x, int y) {
    final UUID uuid = new UUID(identityHi, identityLo);
    final SessionListener listener = client.findSession(uuid);
    if (listener != null) {
      final LongPressEvent event = LongPressEvent.obtain();
      try {
        event.id = uuid;
        event.posX = x;
        event.posY = y;
        listener.onLongPressEvent(event);
      } finally {
        event.recycle();
      }
    }
  }

}
