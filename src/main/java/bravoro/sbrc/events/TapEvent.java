/*
 * Records a tap at an integer position as kind 2, with the inherited id. duplicate() returns a new
 * instance holding the same position and id, and clone() and copy() delegate to it.
 */
package bravoro.sbrc.events;

import bravoro.sbrc.StateHolder;

public final class TapEvent extends StateHolder {
    private static final ObjectPool<TapEvent> pool = new ObjectPool<TapEvent>(new TapEvent[8]);

    public int posX;
    public int posY;

    public static TapEvent obtain() {
        // instances are not taken from the pool; a new one is always created
        return new TapEvent();
    }

    @Override
    public final int getKind() {
        return 2;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public final void recycle() {
    }

    /**
     * Copies the position and id. A field added to this class must also be copied here.
     */
    public final TapEvent duplicate() {
        TapEvent event = obtain();
        event.id = id;
        event.posX = posX;
        event.posY = posY;
        return event;
    }

    @Override
    public final StateHolder copy() {
        return duplicate();
    }

    @Override
    public final String toString() {
        return "Tap(" + posX + ", " + posY + ", " + id + ")";
    }
    
}
