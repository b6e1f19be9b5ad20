/*
 * Records a swipe that starts at one screen edge and ends at another, as kind 64, with the
 * inherited id. Both clone() and copy() return duplicate(), so a copy is a new instance whose two
 * edge fields point to the same enum constants.
 */
package bravoro.sbrc.events;

import bravoro.sbrc.StateHolder;

public final class EdgeSwipeEvent extends StateHolder {
    private static final ObjectPool<EdgeSwipeEvent> pool = new ObjectPool<EdgeSwipeEvent>(new EdgeSwipeEvent[4]);

    public Edge startEdge;
    public Edge endEdge;

    public static EdgeSwipeEvent obtain() {
        // instances are not taken from the pool; a new one is always created
        return new EdgeSwipeEvent();
    }

    @Override
    public final int getKind() {
        return 64;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public final void recycle() {
    }

    /**
     * Edge values are enum constants, so copying the references is enough to give an independent
     * event.
     */
    public final EdgeSwipeEvent duplicate() {
        EdgeSwipeEvent event = obtain();
        event.id = id;
        event.startEdge = startEdge;
        event.endEdge = endEdge;
        return event;
    }

    @Override
    public final StateHolder copy() {
        return duplicate();
    }

    @Override
    public final String toString() {
        return "EdgeSwipe(" + startEdge + ", " + endEdge + "; " + id + ")";
    }
}

// vim: ts=4:sw=4:et:
