package bravoro.sbrc;

import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder interface "bravoro.sbrc.ISbrcService" of the controller service. The transaction code of
 * each method is given in its comment; SbrcServiceProxy writes and ServiceBase reads the arguments
 * in declaration order. A device ID travels as two longs, most significant half first.
 *
 * @see SbrcServiceProxy
 * @see ServiceBase
 */
public interface SbrcService extends IInterface {
    /** Code 1. Registers the callback and returns the connected identities. */
    Identity[] getIdentities(SbrcServiceCallback callback) throws RemoteException;

    /** Code 2. Like getIdentities; sequences is refilled in place from the reply. */
    Identity[] getIdentitiesFor(SbrcServiceCallback callback, int[] sequences) throws RemoteException;

    /** Code 3. One-way. */
    void unregister(SbrcServiceCallback callback) throws RemoteException;

    /** Code 4. One-way. */
    void setName(String name) throws RemoteException;

    /** Code 5. One-way. */
    void setIconData(byte[] iconData) throws RemoteException;

    /** Code 6. One-way. */
    void setMultipleTapDelay(boolean enable) throws RemoteException;

    /** Code 7. One-way. */
    void setLongPressDurationValue(long duration) throws RemoteException;

    /** Code 8. One-way. */
    void setSwipeDistanceValue(int distance) throws RemoteException;

    /** Code 9. One-way. */
    void enableMultipleTapDelayClient(long clientId1, long clientId2, boolean enable) throws RemoteException;

    /** Code 10. One-way. */
    void setLongPressDurationClient(long clientId1, long clientId2, long duration) throws RemoteException;

    /** Code 11. One-way. */
    void setSwipeDistanceClient(long clientId1, long clientId2, int distance) throws RemoteException;

    /** Code 12. One-way. */
    void subscribe(int eventTypes, int mode) throws RemoteException;

    /** Code 13. One-way. */
    void subscribeClient(long clientId1, long clientId2, int eventTypes, int subscribeMode) throws RemoteException;

    /** Code 14. One-way. */
    void vibrateDevice() throws RemoteException;

    /** Code 15. One-way. */
    void vibrateClient(long clientId1, long clientId2) throws RemoteException;

    /** Code 16. */
    int requestAvatar(long reqMost, long reqLeast, long associatedId, int x, int y, int z) throws RemoteException;

    /** Code 17. */
    int requestShare(long reqMost, long reqLeast, long associatedId, int x, int y, int z, byte[] shareData) throws RemoteException;

    /** Code 18. One-way. */
    void disconnectClient(long clientMost, long clientLeast) throws RemoteException;

    /** Code 19. */
    int queryVersion(long clientId1, long clientId2) throws RemoteException;

    /** Code 20. */
    int queryPlatform(long clientId1, long clientId2) throws RemoteException;

    /** Code 21. */
    int queryScreenSize(long clientId1, long clientId2) throws RemoteException;

    /** Code 22. */
    String queryFeatures(long clientId1, long clientId2) throws RemoteException;

    /** Code 23. One-way. */
    void setUserInterfaceMode(byte eventAcceptance, byte commandAcceptance, byte commandGeneration,
            byte displayOrientation, byte displayResolution, byte displayScaleMode, boolean displayOff) throws RemoteException;

    /** Code 24. One-way. */
    void setUserInterfaceModeClient(long clientId1, long clientId2, byte eventAcceptance, byte commandAcceptance,
            byte commandGeneration, byte displayOrientation, byte displayResolution, byte displayScaleMode,
            boolean displayOff) throws RemoteException;

    /** Code 25. */
    int requestPaymentOrder(SbrcServiceCallback onAsyncResult, long reqMost, long reqLeast, long associatedId,
            String payload) throws RemoteException;

    /** Code 26. */
    int requestPaymentConfirm(SbrcServiceCallback onAsyncResult, long reqMost, long reqLeast, long associatedId,
            long orderMost, long orderLeast, int displayAmount, String displayName) throws RemoteException;

    /** Code 27. */
    int requestAvatar(SbrcServiceCallback onAsyncResult, long reqMost, long reqLeast, long associatedId,
            int x, int y, int z) throws RemoteException;

    /** Code 28. */
    int requestShare(SbrcServiceCallback onAsyncResult, long reqMost, long reqLeast, long associatedId,
            int x, int y, int z, byte[] shareData) throws RemoteException;

    /** Code 29. One-way; a null menu is sent as marker 0. */
    void setRightMenu(RightMenu menu) throws RemoteException;
}
