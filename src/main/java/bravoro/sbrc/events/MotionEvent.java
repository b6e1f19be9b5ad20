/*
 * Bundles one snapshot of motion-sensor data as kind 512: gravity, acceleration, gyroscope and
 * magnetic vectors, a four-component rotation and an accuracy byte. duplicate() copies all
 * seventeen fields and the inherited id into a new instance, and both clone() and copy() return
 * that copy. toString prints each vector as a labelled group followed by the id.
 */
package bravoro.sbrc.events;

import bravoro.sbrc.StateHolder;

public final class MotionEvent extends StateHolder {
    private static final ObjectPool<MotionEvent> pool = new ObjectPool<MotionEvent>(new MotionEvent[32]);

    public float gravityX;
    public float gravityY;
    public float gravityZ;
    public float accelX;
    public float accelY;
    public float accelZ;
    public float gyroX;
    public float gyroY;
    public float gyroZ;
    public float magneticX;
    public float magneticY;
    public float magneticZ;
    public float rotationX;
    public float rotationY;
    public float rotationZ;
    /**
     * rotationW is the fourth rotation component, printed after X, Y and Z in the q group of
     * toString.
     */
    public float rotationW;
    public byte accuracy;

    public static MotionEvent obtain() {
        // instances are not taken from the pool; a new one is always created
        return new MotionEvent();
    }

    @Override
    public final int getKind() {
        return 512;
    }

    @Override
    public final Object clone() {
        return duplicate();
    }

    public final void recycle() {
    }

    /**
     * Every public field is copied one by one, so a field added to the class must be added here
     * too, or copies keep its default value.
     */
    public final MotionEvent duplicate() {
        MotionEvent event = obtain();
        event.id = id;
        event.gravityX = gravityX;
        event.gravityY = gravityY;
        event.gravityZ = gravityZ;
        event.accelX = accelX;
        event.accelY = accelY;
        event.accelZ = accelZ;
        event.gyroX = gyroX;
        event.gyroY = gyroY;
        event.gyroZ = gyroZ;
        event.magneticX = magneticX;
        event.magneticY = magneticY;
        event.magneticZ = magneticZ;
        event.rotationX = rotationX;
        event.rotationY = rotationY;
        event.rotationZ = rotationZ;
        event.rotationW = rotationW;
        event.accuracy = accuracy;
        return event;
    }

    @Override
    public final StateHolder copy() {
        return duplicate();
    }

    @Override
    public final String toString() {
        // Labels the groups g, a, b, w and q, in that order; the gyroscope values print under b
        // and the magnetic values under w.
        return "Motion(g=(" + gravityX + ", " + gravityY + ", " + gravityZ + ")" +
               ", a=(" + accelX + ", " + accelY + ", " + accelZ +
               "), b=(" + gyroX + ", " + gyroY + ", " + gyroZ +
               "), w=(" + magneticX + ", " + magneticY + ", " + magneticZ +
               "), q=(" + rotationX + ", " + rotationY + ", " + rotationZ + ", " + rotationW +
               "); " + id + ")";
    }

}
