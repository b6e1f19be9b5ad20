/*
 * Holds a swipe's integer start point, float angle and GestureState, as kind 32. getDirection()
 * snaps the angle to one of four right-angle directions, and duplicate(), used by clone() and
 * copy(), builds a new instance with every field and the inherited id.
 */
package bravoro.sbrc.events;

import bravoro.sbrc.StateHolder;

public final class SwipeEvent extends StateHolder {
    /**
     * Only this class defines getDirection, which is a derived value and is not stored, so
     * duplicate() has nothing extra to copy for it.
     */
    private static final ObjectPool<SwipeEvent> pool = new ObjectPool<SwipeEvent>(new SwipeEvent[8]);

    public int startX;
    public int startY;
    public float angle;
    public GestureState state;

    public static SwipeEvent obtain() {
        // instances are not taken from the pool; a new one is always created
        return new SwipeEvent();
    }

    @Override
    public final int getKind() {
        return 32;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    /**
     * Sorts the angle into 90-degree sectors centred on 0, 90, 180 and 270, each with an exclusive
     * upper bound. For example, 44.9 gives 0, 45 gives 90, 314.9 gives 270 and 315 gives 0.
     * Negative angles and angles of 360 or more also give 0 through the first test, so only a NaN
     * angle fails every comparison and reaches -1.
     */
    public final int getDirection() {
        if (angle >= 315 || angle < 45) {
            return 0; // right
        } else if (45 <= angle && angle < 135) {
            return 90; // up
        } else if (135 <= angle && angle < 225) {
            return 180; // left
        } else if (225 <= angle && angle < 315) {
            return 270; // down
        }
        return -1;
    }

    public final void recycle() {
    }

    public final SwipeEvent duplicate() {
        SwipeEvent event = obtain();
        event.id = id;
        event.startX = startX;
        event.startY = startY;
        event.angle = angle;
        event.state = state;
        return event;
    }

    @Override
    public final StateHolder copy() {
        return duplicate();
    }

    @Override
    public final String toString() {
        return "Swipe(" + startX + ", " + startY + ", " + angle + ", " + state + ", " + id + ")";
    }
}

// vim: ts=4:sw=4:et:
