/*
 * Turns each SbrcService method call into a Binder transaction on the stored remote handle. Every
 * call writes the interface token first, then its arguments in a fixed order, and sends them under
 * a code from 1 to 29, with each code used by exactly one method. Methods that return nothing are
 * sent one-way with no reply parcel, so they return without waiting and do not receive exceptions
 * thrown by the remote implementation. Methods with a result block for a reply, rethrow any remote
 * exception, and then read the value. Parcels are taken from the pool and recycled in finally
 * blocks, even when the transaction throws.
 */
package bravoro.sbrc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder proxy for the remote "bravoro.sbrc.ISbrcService" interface.
 *
 * @see SbrcService
 */
final class SbrcServiceProxy implements SbrcService {
    @Override
    public final IBinder asBinder() {
        // Returns the handle the constructor stored rather than a Binder owned by this object,
        // since the implementation lives behind that handle.
        return remote;
    }

    @Override
    public final Identity[] getIdentities(SbrcServiceCallback callback) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        Identity[] result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            // A null callback is sent as a null binder instead of being rejected; otherwise its
            // binder is written so the service receives a handle it can call.
            arguments.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // Flags 0 makes this a two-way call that blocks until the service replies.
            remote.transact(1, arguments, reply, 0);
            // readException must come first because the reply starts with an exception header; if
            // that header records a remote exception, it is rethrown here before any result is
            // read.
            reply.readException();
            // createTypedArray reads a length and then one Identity per element through
            // Identity.CREATOR, and returns null when the service wrote a null array.
            result  = reply.createTypedArray(Identity.CREATOR);
        } finally {
            // Both parcels go back to the pool on every path; result is assigned inside try, so it
            // is returned only when every read succeeded.
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final Identity[] getIdentitiesFor(SbrcServiceCallback callback, int[] sequences) throws RemoteException {
        Parcel arguments = Parcel.obtain();
        Parcel reply     = Parcel.obtain();
        Identity[] result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            arguments.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // sequences travels both ways: it is written here and later overwritten from the
            // reply.
            arguments.writeIntArray(sequences);
            remote.transact(2, arguments, reply, 0);
            reply.readException();
            result  = reply.createTypedArray(Identity.CREATOR);
            // Read after the identities because the reply holds them first; the values replace the
            // contents of the caller's sequences array in place, so the caller sees what the
            // service returned.
            reply.readIntArray(sequences);
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final void unregister(SbrcServiceCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeStrongBinder(callback != null ? callback.asBinder() : null);
            // FLAG_ONEWAY with a null reply parcel means the call is queued and returns at once,
            // and an exception in the service is not reported back here.
            remote.transact(3, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setIconData(byte[] bytes) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeByteArray(bytes);
            // Code 5 belongs to setIconData and code 4 to setName. Keep each code paired with the
            // remote's meaning, not with the method order.
            remote.transact(5, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setName(String name) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeString(name);
            remote.transact(4, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setMultipleTapDelay(boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            // The boolean travels as an int, true as 1 and false as 0, which is the encoding every
            // boolean argument in this class uses.
            data.writeInt(enabled ? 1 : 0);
            remote.transact(6, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setLongPressDurationValue(long duration) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            // The duration is passed through unchanged as a long; no range check happens on this
            // side.
            data.writeLong(duration);
            remote.transact(7, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void enableMultipleTapDelayClient(long deviceIdMsb, long deviceIdLsb, boolean enabled) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            // Every call that carries a device ID sends its most significant half first.
            data.writeLong(deviceIdMsb);
            data.writeLong(deviceIdLsb);
            data.writeInt(enabled ? 1 : 0);
            // Code 9 is the per-device form of setMultipleTapDelay (code 6): the same int flag,
            // preceded by the device ID.
            remote.transact(9, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setSwipeDistanceValue(int distance) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeInt(distance);
            // This is the global form at code 8; setSwipeDistanceClient sends the same int under
            // code 11 after the device ID.
            remote.transact(8, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setLongPressDurationClient(long deviceIdMsb, long deviceIdLsb, long duration) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeLong(deviceIdMsb);
            data.writeLong(deviceIdLsb);
            data.writeLong(duration);
            // Per-device form of setLongPressDurationValue (code 7): the device ID halves, then
            // the same long.
            remote.transact(10, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setSwipeDistanceClient(long deviceIdMsb, long deviceIdLsb, int distance) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeLong(deviceIdMsb);
            data.writeLong(deviceIdLsb);
            data.writeInt(distance);
            remote.transact(11, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void subscribe(int eventTypes, int mode) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeInt(eventTypes);
            // eventTypes is written before mode, and the receiver reads by position, so swapping
            // these two ints would silently swap their meanings.
            data.writeInt(mode);
            remote.transact(12, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void subscribeClient(long deviceIdMsb, long deviceIdLsb, int eventTypes, int subscribeMode) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeLong(deviceIdMsb);
            data.writeLong(deviceIdLsb);
            data.writeInt(eventTypes);
            data.writeInt(subscribeMode);
            // Same two ints as subscribe, preceded by the device ID, under code 13 instead of 12.
            remote.transact(13, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void vibrateClient(long deviceIdMsb, long deviceIdLsb) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeLong(deviceIdMsb);
            data.writeLong(deviceIdLsb);
            // Only the device ID is sent; vibrateDevice, code 14, carries nothing beyond the
            // token.
            remote.transact(15, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void vibrateDevice() throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            // The interface token is the only content, so the code alone selects the action.
            remote.transact(14, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setUserInterfaceMode(byte eventAcceptance, byte commandAcceptance, byte commandGeneration, byte displayOrientation, byte displayResolution, byte displayScaleMode, boolean displayOff) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeByte(eventAcceptance);
            data.writeByte(commandAcceptance);
            data.writeByte(commandGeneration);
            data.writeByte(displayOrientation);
            data.writeByte(displayResolution);
            data.writeByte(displayScaleMode);
            // The six mode bytes go in this fixed order, followed by displayOff as an int.
            data.writeInt(displayOff ? 1 : 0);
            // Each writeByte takes a full int slot in the parcel, so the receiver must read the
            // values back one at a time, in the same order.
            remote.transact(23, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setUserInterfaceModeClient(long deviceIdMsb, long deviceIdLsb, byte eventAcceptance, byte commandAcceptance, byte commandGeneration, byte displayOrientation, byte displayResolution, byte displayScaleMode, boolean displayOff) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeLong(deviceIdMsb);
            data.writeLong(deviceIdLsb);
            data.writeByte(eventAcceptance);
            data.writeByte(commandAcceptance);
            data.writeByte(commandGeneration);
            data.writeByte(displayOrientation);
            data.writeByte(displayResolution);
            data.writeByte(displayScaleMode);
            data.writeInt(displayOff ? 1 : 0);
            // Code 24 sends the device ID halves followed by exactly the seven values of
            // setUserInterfaceMode (code 23).
            remote.transact(24, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void setRightMenu(RightMenu menu) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            // The leading int marks presence: 0 for a null menu with nothing after it, or 1
            // followed by the menu's own fields, which RightMenu writes as its id and, only for id
            // 2, the resolution ordinal.
            if (menu == null) {
                data.writeInt(0);
            } else {
                data.writeInt(1);
                menu.writeToParcel(data, 0);
            }
            remote.transact(29, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final void disconnectClient(long deviceIdMsb, long deviceIdLsb) throws RemoteException {
        Parcel data = Parcel.obtain();
        try {
            data.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            data.writeLong(deviceIdMsb);
            data.writeLong(deviceIdLsb);
            // Disconnection is one-way: the call returns before the service acts, and nothing here
            // confirms that the client was disconnected.
            remote.transact(18, data, null, IBinder.FLAG_ONEWAY);
        } finally {
            data.recycle();
        }
    }

    @Override
    public final int queryVersion(long deviceIdMsb, long deviceIdLsb) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        int result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            // queryVersion, queryPlatform and queryScreenSize send identical arguments and differ
            // only in codes 19, 20 and 21.
            remote.transact(19, arguments, reply, 0);
            reply.readException();
            // The whole result is one int, read right after the exception header.
            result  = reply.readInt();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final int queryPlatform(long deviceIdMsb, long deviceIdLsb) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        int result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            remote.transact(20, arguments, reply, 0);
            reply.readException();
            result  = reply.readInt();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final int queryScreenSize(long deviceIdMsb, long deviceIdLsb) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        int result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            remote.transact(21, arguments, reply, 0);
            reply.readException();
            result  = reply.readInt();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final String queryFeatures(long deviceIdMsb, long deviceIdLsb) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        String result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            remote.transact(22, arguments, reply, 0);
            reply.readException();
            // Code 22 uses the same query layout but returns a string, which readString gives back
            // as null if the service wrote null.
            result  = reply.readString();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final int requestAvatar(SbrcServiceCallback callback, long deviceIdMsb, long deviceIdLsb, long id, int width, int height, int density) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        int result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            // The callback binder precedes the device ID. The variant without a callback has no
            // callback slot.
            arguments.writeStrongBinder(callback != null ? callback.asBinder() : null);
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            // id follows the device ID and is passed through unchanged; it matches the id that
            // Dispatcher.dispatch receives alongside the device halves.
            arguments.writeLong(id);
            // width, height and density are three ints in that order; there is no validation, so
            // zero or negative values reach the service as given.
            arguments.writeInt(width);
            arguments.writeInt(height);
            arguments.writeInt(density);
            // Two-way code 27; the int read from the reply becomes this method's return value.
            remote.transact(27, arguments, reply, 0);
            reply.readException();
            result  = reply.readInt();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final int requestShare(SbrcServiceCallback callback, long deviceIdMsb, long deviceIdLsb, long id, int width, int height, int density, byte[] data) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        int result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            arguments.writeStrongBinder(callback != null ? callback.asBinder() : null);
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            arguments.writeLong(id);
            arguments.writeInt(width);
            arguments.writeInt(height);
            arguments.writeInt(density);
            // The byte array goes last, after the three ints; a null array is written as a length
            // of -1, so the service can tell it apart from an empty one.
            arguments.writeByteArray(data);
            // Code 28 uses requestAvatar's callback layout (code 27) plus the trailing byte array.
            remote.transact(28, arguments, reply, 0);
            reply.readException();
            result  = reply.readInt();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final int requestAvatar(long deviceIdMsb, long deviceIdLsb, long id, int width, int height, int density) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        int result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            // Same layout as the callback variant without the leading binder. Code 16 is the
            // variant without data and 17 the variant with data.
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            arguments.writeLong(id);
            arguments.writeInt(width);
            arguments.writeInt(height);
            arguments.writeInt(density);
            remote.transact(16, arguments, reply, 0);
            reply.readException();
            result  = reply.readInt();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final int requestShare(long deviceIdMsb, long deviceIdLsb, long id, int width, int height, int density, byte[] data) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        int result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            arguments.writeLong(id);
            arguments.writeInt(width);
            arguments.writeInt(height);
            arguments.writeInt(density);
            arguments.writeByteArray(data);
            // Code 17 mirrors code 28 without the callback binder.
            remote.transact(17, arguments, reply, 0);
            reply.readException();
            result  = reply.readInt();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final int requestPaymentOrder(SbrcServiceCallback callback, long deviceIdMsb, long deviceIdLsb, long id, String payload) throws RemoteException {
        Parcel arguments = Parcel.obtain();
        Parcel reply     = Parcel.obtain();
        int result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            arguments.writeStrongBinder(callback != null ? callback.asBinder() : null);
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            // id comes right after the device halves, as in the avatar and share requests, and
            // before the payload string.
            arguments.writeLong(id);
            // A null payload is allowed, because writeString accepts null.
            arguments.writeString(payload);
            remote.transact(25, arguments, reply, 0);
            reply.readException();
            result  = reply.readInt();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    @Override
    public final int requestPaymentConfirm(SbrcServiceCallback callback, long deviceIdMsb, long deviceIdLsb, long id, long orderMost, long orderLeast, int displayAmount, String displayName) throws RemoteException {
        Parcel arguments  = Parcel.obtain();
        Parcel reply      = Parcel.obtain();
        int result;
        try {
            arguments.writeInterfaceToken("bravoro.sbrc.ISbrcService");
            arguments.writeStrongBinder(callback != null ? callback.asBinder() : null);
            arguments.writeLong(deviceIdMsb);
            arguments.writeLong(deviceIdLsb);
            arguments.writeLong(id);
            // The order ID travels as two longs, most significant half first, which is the same
            // split used for device IDs.
            arguments.writeLong(orderMost);
            arguments.writeLong(orderLeast);
            // displayAmount is an int and displayName is a nullable string; they are written after
            // the order ID halves, in that order.
            arguments.writeInt(displayAmount);
            arguments.writeString(displayName);
            remote.transact(26, arguments, reply, 0);
            reply.readException();
            result  = reply.readInt();
        } finally {
            reply.recycle();
            arguments.recycle();
        }
        return result;
    }

    /**
     * Set once by the constructor and read by every call, so all transactions go through this one
     * handle.
     */
    private IBinder remote;

    /**
     * Package-private, so only code in this package creates proxies.
     */
    SbrcServiceProxy(IBinder remote) {
        this.remote = remote;
    }
}
