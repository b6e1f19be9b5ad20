/*
 * Declares the events a service delivers to a client over Binder, plus one query the service can
 * make back. Every per-device event identifies the device by two longs, the most and least
 * significant halves of a UUID, which is how Identity splits its IDs. SbrcServiceCallbackStub maps
 * transaction codes 1 to 15 onto these methods.
 */
package bravoro.sbrc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback interface "bravoro.sbrc.ISbrcServiceCallback".
 *
 * @see SbrcService
 */
public interface SbrcServiceCallback extends IInterface {
    void onFrame(int requestId, int errorCode, int frameType, byte[] payload, long timestamp, long duration) throws RemoteException;

    void onBuffer(int requestId, int errorCode, byte[] payload) throws RemoteException;

    void onShake(long deviceIdMsb, long deviceIdLsb) throws RemoteException;

    void onAccelerometer(long deviceIdMsb, long deviceIdLsb, float x, float y, float z) throws RemoteException;

    void onMotion(long deviceIdMsb, long deviceIdLsb, float accelX, float accelY, float accelZ, float gravityX, float gravityY, float gravityZ, float gyroX, float gyroY, float gyroZ, float magneticX, float magneticY, float magneticZ, float rotationX, float rotationY, float rotationZ, float rotationW, byte accuracy) throws RemoteException;

    void onPan(long deviceIdMsb, long deviceIdLsb,
            float absX, float absY,
            float deltaX, float deltaY, float velocityX,
            float velocityY,
            int fingerIndex, int fingerCount, int state) throws RemoteException;

    void onDisconnect(long deviceIdMsb, long deviceIdLsb, int reason) throws RemoteException;

    void onTap(long deviceIdMsb, long deviceIdLsb, int x, int y) throws RemoteException;

    void onEdgeSwipe(long deviceIdMsb, long deviceIdLsb, int startEdge, int endEdge) throws RemoteException;

    /**
     * Carries the same five values as Identity's long-based constructor, so new
     * Identity(deviceIdMsb, deviceIdLsb, newUserIdMsb, newUserIdLsb, nickname) rebuilds the
     * updated identity.
     */
    void onIdentityUpdate(long deviceIdMsb, long deviceIdLsb, long newUserIdMsb, long newUserIdLsb, String nickname) throws RemoteException;

    void onSwipe(long deviceIdMsb, long deviceIdLsb, int x, int y, float angle, int state) throws RemoteException;

    void onPinch(long deviceIdMsb, long deviceIdLsb, int centerX, int centerY, float scale, int pointerCount, int pointerId, int flags, int state) throws RemoteException;

    /**
     * Same argument layout as onIdentityUpdate; the stub decodes both with four readLong calls and
     * one readString.
     */
    void onConnect(long deviceIdMsb, long deviceIdLsb, long userIdMsb, long userIdLsb, String nickname) throws RemoteException;

    /** @return The image bytes. */
    byte[] getImage() throws RemoteException;

    void onLongPress(long deviceIdMsb, long deviceIdLsb, int x, int y) throws RemoteException;
}
