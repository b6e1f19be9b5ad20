package bravoro.sbrc.events;

import bravoro.sbrc.StateHolder;

/**
 * Captures a pinch gesture as kind 1024: an integer center, a float scale, an int of flags, a
 * pointer count and pointer id, and the GestureState phase. clone() and copy() both return
 * duplicate(), a new instance with each of these fields and the inherited id copied.
 */
public final class PinchEvent extends StateHolder {
    private static final ObjectPool<PinchEvent> pool = new ObjectPool<PinchEvent>(new PinchEvent[32]);

    public int centerX;
    public int centerY;
    public float scale;
    public int flags;
    public int pointerCount;
    public int pointerId;
    public GestureState state;

    public static PinchEvent obtain() {
        // instances are not taken from the pool; a new one is always created
        return new PinchEvent();
    }

    @Override
    public final int getKind() {
        return 1024;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public final void recycle() {
    }

    /**
     * The fields are copied in a different order from their declarations. Each is a plain
     * assignment, so the order does not change the result.
     */
    public final PinchEvent duplicate() {
        PinchEvent event = obtain();
        event.id = id;
        event.centerX = centerX;
        event.centerY = centerY;
        event.scale = scale;
        event.pointerCount = pointerCount;
        event.pointerId = pointerId;
        event.flags = flags;
        event.state = state;
        return event;
    }

    @Override
    public final StateHolder copy() {
        return duplicate();
    }
}
