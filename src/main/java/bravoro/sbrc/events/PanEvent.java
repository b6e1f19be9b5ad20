package bravoro.sbrc.events;

import bravoro.sbrc.StateHolder;

/**
 * Describes one step of a pan gesture as kind 8: absolute and relative positions, per-step deltas,
 * a finger index and count, and the GestureState phase. duplicate() copies every field and the
 * inherited id into a new instance, and both clone() and copy() return it.
 */
public final class PanEvent extends StateHolder {
    private static final ObjectPool<PanEvent> pool = new ObjectPool<PanEvent>(new PanEvent[32]);

    public float absX;
    public float absY;
    public float relX;
    public float relY;
    public float deltaX;
    public float deltaY;
    public int fingerIndex;
    public int fingerCount;
    public GestureState state;

    public static PanEvent obtain() {
        // instances are not taken from the pool; a new one is always created
        return new PanEvent();
    }

    @Override
    public final int getKind() {
        return 8;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public final void recycle() {
    }

    /**
     * state is an enum reference, so the copy shares the same constant, and every other field is a
     * primitive copied by value.
     */
    public final PanEvent duplicate() {
        PanEvent event = obtain();
        event.id = id;
        event.absX = absX;
        event.absY = absY;
        event.relX = relX;
        event.relY = relY;
        event.deltaX = deltaX;
        event.deltaY = deltaY;
        event.fingerIndex = fingerIndex;
        event.fingerCount = fingerCount;
        event.state = state;
        return event;
    }

    @Override
    public final StateHolder copy() {
        return duplicate();
    }

    @Override
    public final String toString() {
        // Prints the values in pairs after the abs, rel, dxy and finger labels, then the state and
        // the id.
        return "Pan(abs:" + absX + "," + absY + ", rel:" + relX + "," + relY +
                ", dxy:" + deltaX + "," + deltaY + ", finger:" + fingerIndex + "," + fingerCount +
                ", " + state + "; " + id + ")";
    }
}
