package bravoro.sbrc.miniservices;

import bravoro.sbrc.GridController;
import bravoro.sbrc.Identity;
import bravoro.sbrc.SelectionHandler;
import bravoro.sbrc.StateHolder;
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
 * The service's handler for one phone. onEvent hands each event to the typed hook of its kind. With
 * selection handlers set, the phone's pans drive them as a one-cell grid.
 */
public class MiniService extends GridController {
  private SelectionHandler[] selectionHandlers;

  /** The event being routed: the typed hooks hand it back to onEvent, which then stops. */
  private StateHolder routing;

  public MiniService() {
    super(1, 1, false);
  }

  /**
   * Called before each phone event reaches a mini-service. They keep no engine state to reset.
   */
  static void resetEngine() {
  }

  /**
   * Sees an avatar request to this phone with the coordinates as sent and its request id.
   */
  void onPointerEvent(short x, short y, short z, int requestId) {
  }

  /** Takes the last flag of setUserInterfaceMode, which is the layout's rotation. */
  void setActive(boolean active) {
    setRotated(active);
  }

  /**
   * True when this mini-service takes the phone's input for itself, so the app does not get it.
   */
  protected boolean isReady() {
    return false;
  }

  protected final void setSelectionHandlers(SelectionHandler[] handlers) {
    selectionHandlers = handlers;
    setTouchTargets(handlers);
  }

  /** Only a mini-service with a grid sends the phone its layout. */
  @Override
  public void onIdentity(Identity identity) {
    if (selectionHandlers != null) {
      super.onIdentity(identity);
    }
  }

  @Override
  public void onPanEvent(PanEvent event) {
    if (selectionHandlers != null) {
      super.onPanEvent(event);
    }
  }

  @Override
  public void onEvent(StateHolder event) {
    if (event == routing) {
      return;
    }
    routing = event;
    try {
      switch (event.getKind()) {
        case 2: onTapEvent((TapEvent) event); break;
        case 8: onPanEvent((PanEvent) event); break;
        case 0x10: onShake((ShakeEvent) event); break;
        case 0x20: onSwipeEvent((SwipeEvent) event); break;
        case 0x40: onEdgeSwipeEvent((EdgeSwipeEvent) event); break;
        case 0x80: onAccelerometerEvent((AccelerometerEvent) event); break;
        case 0x100: onLongPressEvent((LongPressEvent) event); break;
        case 0x200: onMotionEvent((MotionEvent) event); break;
        case 0x400: onPinchEvent((PinchEvent) event); break;
      }
    } finally {
      routing = null;
    }
  }
}
