/*
 * Holds one accelerometer reading as three float axes plus the inherited id, tagged with kind 128.
 * All copying goes through duplicate(), which both clone() and copy() return, so any copy is a
 * separate instance with the same field values.
 */
package bravoro.sbrc.events;

import bravoro.sbrc.StateHolder;

public final class AccelerometerEvent extends StateHolder {
    private static final ObjectPool<AccelerometerEvent> pool = new ObjectPool<AccelerometerEvent>(new AccelerometerEvent[32]);

    public float accelX;
    public float accelY;
    public float accelZ;

    public static AccelerometerEvent obtain() {
        // instances are not taken from the pool; a new one is always created
        return new AccelerometerEvent();
    }

    @Override
    public final int getKind() {
        // Each event class shown here returns a different power of two, from 2 for taps up to 1024
        // for pinches.
        return 128;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public final void recycle() {
    }

    /**
     * Copies the id and all three axes into a new instance, leaving the source unchanged.
     */
    public final AccelerometerEvent duplicate() {
        AccelerometerEvent event = obtain();
        event.id = id;
        event.accelX = accelX;
        event.accelY = accelY;
        event.accelZ = accelZ;
        return event;
    }

    @Override
    public final StateHolder copy() {
        return duplicate();
    }

    @Override
    public final String toString() {
        return "Accelerometer(" + accelX + ", " + accelY + ", " + accelZ + "; " + id + ")";
    }
    
}
