package bravoro.sbrc.events;

import bravoro.sbrc.StateHolder;

/**
 * Marks a shake with no data beyond the inherited id, as kind 16. duplicate() creates a new
 * instance and copies only the id, and clone() and copy() both return it.
 */
public final class ShakeEvent extends StateHolder {
    private static final ObjectPool<ShakeEvent> pool = new ObjectPool<ShakeEvent>(new ShakeEvent[2]);

    public static ShakeEvent obtain() {
        // instances are not taken from the pool; a new one is always created
        return new ShakeEvent();
    }

    @Override
    public final int getKind() {
        return 16;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public final void recycle() {
    }

    public final ShakeEvent duplicate() {
        ShakeEvent event = obtain();
        event.id = id;
        return event;
    }

    @Override
    public final StateHolder copy() {
        return duplicate();
    }

    @Override
    public final String toString() {
        return "Shake(" + id + ")";
    }
}

// vim: ts=4:sw=4:et:
