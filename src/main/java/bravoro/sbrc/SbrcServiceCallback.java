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

    void onReady(long deviceIdLsb, long deviceIdMsb) throws RemoteException;

    void onPoint(long deviceIdLsb, long deviceIdMsb, float x, float y, float capacity) throws RemoteException;

    /**
     * Sixteen floats followed by one byte. The stub reads them positionally, so count and order
     * must match its case 10.
     */
    void onSetup(long deviceIdLsb, long deviceIdMsb, float xLeft, float xRight, float xWidth, float yTop, float yBottom, float yHeight, float zTop, float zBottom, float zHeight, float maximumX, float maximumY, float viewWidth, float visualPitch, float interlock, float hseColumns, float hseRows, byte flags0) throws RemoteException;

    void onTransform(long deviceIdLsb, long deviceIdMsb,
            float translateX, float translateY,
            float rotationDegrees, float rotationCenterX, float rotationCenterY,
            float scale,
            int targetSpan, int lastEventSpan, int duration) throws RemoteException;

    void onIndex(long deviceIdLsb, long deviceIdMsb, int mode) throws RemoteException;

    void onSize(long deviceIdLsb, long deviceIdMsb, int width, int height) throws RemoteException;

    void onMove(long deviceIdLsb, long deviceIdMsb, int x, int y) throws RemoteException;

    void onNotify(long deviceIdLsb, long deviceIdMsb, long path, long length, String token) throws RemoteException;

    void onRegion(long deviceIdLsb, long deviceIdMsb, int xMinimum, int yMinimum, float zoom, int blendColor) throws RemoteException;

    void onRegionDetail(long deviceIdLsb, long deviceIdMsb, int xMinimum, int yMinimum, float zoom, int xMaximum, int yMaximum, int presumedColum, int presumedRow) throws RemoteException;

    void onMessage(long deviceIdLsb, long deviceIdMsb, long pathLsb, long pathMsb, String string) throws RemoteException;

    /** @return The image bytes. */
    byte[] getImage() throws RemoteException;

    void onAdjust(long deviceIdLsb, long deviceIdMsb, int start, int units) throws RemoteException;
}
