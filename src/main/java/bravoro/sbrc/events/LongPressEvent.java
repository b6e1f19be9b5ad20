/*
 * Records a long press at an integer position, tagged with kind 256 and the inherited id. Both
 * clone() and copy() delegate to duplicate(), which builds a new instance through obtain() and
 * copies the position and id.
 */
package bravoro.sbrc.events;

import bravoro.sbrc.StateHolder;

public final class LongPressEvent extends StateHolder {
    private static final ObjectPool<LongPressEvent> pool = new ObjectPool<LongPressEvent>(new LongPressEvent[8]);

    public int posX;
    public int posY;

    public static LongPressEvent obtain() {
        // instances are not taken from the pool; a new one is always created
        return new LongPressEvent();
    }

    @Override
    public final int getKind() {
        return 256;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public final void recycle() {
    }

    /**
     * A field added to this class must also be copied here, or copies keep its default value.
     */
    public final LongPressEvent duplicate() {
        LongPressEvent event = obtain();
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
        return "LongPress(" + posX + ", " + posY + ", " + id + ")";
    }
}

// vim: ts=4:sw=4:et:
