package bravoro.sbrc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder callback interface "bravoro.sbrc.ISbrcServiceCallback".
 *
 * @see SbrcService
 */
public interface SbrcServiceCallback extends IInterface {
    /**
     * Parameter order is the wire order. SbrcServiceCallbackStub reads each argument positionally
     * in this exact sequence, so reordering a signature also requires the same change in
     * onTransact.
     */
    void onFrame(int session, int position, int notOnlyIfScreenOn, byte[] path, long length, long timeout) throws RemoteException;

    void onBuffer(int sequence, int position, byte[] buffer) throws RemoteException;

    void onShake(long deviceIdLsb, long deviceIdMsb) throws RemoteException;

    void onAccelerometer(long deviceIdLsb, long deviceIdMsb, float x, float y, float capacity) throws RemoteException;

    /**
     * Sixteen floats followed by one byte. The stub reads them positionally, so count and order
     * must match its case 10.
     */
    void onMotion(long deviceIdLsb, long deviceIdMsb, float xLeft, float xRight, float xWidth, float yTop, float yBottom, float yHeight, float zTop, float zBottom, float zHeight, float maximumX, float maximumY, float viewWidth, float visualPitch, float interlock, float hseColumns, float hseRows, byte flags0) throws RemoteException;

    void onPan(long deviceIdLsb, long deviceIdMsb,
            float translateX, float translateY,
            float rotationDegrees, float rotationCenterX, float rotationCenterY,
            float scale,
            int targetSpan, int lastEventSpan, int duration) throws RemoteException;

    void onDisconnect(long deviceIdLsb, long deviceIdMsb, int mode) throws RemoteException;

    void onTap(long deviceIdLsb, long deviceIdMsb, int width, int height) throws RemoteException;

    void onEdgeSwipe(long deviceIdLsb, long deviceIdMsb, int x, int y) throws RemoteException;

    void onIdentityUpdate(long deviceIdLsb, long deviceIdMsb, long path, long length, String token) throws RemoteException;

    void onSwipe(long deviceIdLsb, long deviceIdMsb, int xMinimum, int yMinimum, float zoom, int blendColor) throws RemoteException;

    void onPinch(long deviceIdLsb, long deviceIdMsb, int xMinimum, int yMinimum, float zoom, int xMaximum, int yMaximum, int presumedColum, int presumedRow) throws RemoteException;

    void onConnect(long deviceIdLsb, long deviceIdMsb, long pathLsb, long pathMsb, String string) throws RemoteException;

    /** @return The image bytes. */
    byte[] getImage() throws RemoteException;

    void onLongPress(long deviceIdLsb, long deviceIdMsb, int start, int units) throws RemoteException;
}
