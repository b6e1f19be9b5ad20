package bravoro.sbrc;

import bravoro.sbrc.events.AccelerometerEvent;
import bravoro.sbrc.events.EdgeSwipeEvent;
import bravoro.sbrc.events.LongPressEvent;
import bravoro.sbrc.events.MotionEvent;
import bravoro.sbrc.events.PanEvent;
import bravoro.sbrc.events.PinchEvent;
import bravoro.sbrc.events.ShakeEvent;
import bravoro.sbrc.events.SwipeEvent;
import bravoro.sbrc.events.TapEvent;

/**
 * Base class for per-session handlers, with no-op defaults. Every typed hook forwards to onEvent,
 * so overriding onEvent alone sees all event kinds. Overriding a typed hook stops that forwarding
 * unless super is called.
 */
public abstract class SessionListener {

  /**
   * The server starts to talk to you, with its identity.
   *
   * @param identity identity of the session
   */
  public void onIdentity(Identity identity) {
  }

  /**
   * The session has changed into a new one.
   *
   * @param oldIdentity previous identity of the server
   * @param newIdentity up to date identity of the server
   */
  public void onIdentityChanged(Identity oldIdentity, Identity newIdentity) {
  }

  /**
   * The server was disconnected.
   *
   * @param identity disconnected server's identity
   * @param reason   reason of the disconnection
   */
  public void onDisconnect(Identity identity, DisconnectReason reason) {
  }

  public void onEdgeSwipeEvent(EdgeSwipeEvent event) {
    onEvent(event);
  }

  public void onLongPressEvent(LongPressEvent event) {
    onEvent(event);
  }

  public void onMotionEvent(MotionEvent event) {
    onEvent(event);
  }

  /**
   * A shake event happended.
   *
   * @param event {@link bravoro.sbrc.events.ShakeEvent shake event} sent by the server
   */
  public void onShake(ShakeEvent event) {
    // Event objects are pooled and recycled right after the hook returns, so do not keep a
    // reference to them.
    onEvent(event);
  }

  /**
   * A swipe event happended.
   *
   * @param event {@link bravoro.sbrc.events.SwipeEvent swipe event} sent by the server
   */
  public void onSwipeEvent(SwipeEvent event) {
    onEvent(event);
  }

  public void onTapEvent(TapEvent event) {
    onEvent(event);
  }

  /**
   * A pinch event happended.
   *
   * @param event {@link bravoro.sbrc.events.PinchEvent pinch event} sent by the server
   */
  public void onPinchEvent(PinchEvent event) {
    onEvent(event);
  }

  /**
   * A event happended.
   *
   * @param event event sent by the server
   */
  public void onPanEvent(PanEvent event) {
    onEvent(event);
  }

  public void onAccelerometerEvent(AccelerometerEvent event) {
    onEvent(event);
  }

  /**
   * Fallback that every typed event hook forwards to by default.
   */
  @Deprecated
  public void onEvent(StateHolder event) {
  }

}
