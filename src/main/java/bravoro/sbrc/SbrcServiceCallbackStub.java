/*
 * Receives callback transactions and turns each transaction code into one call on the abstract
 * SbrcServiceCallback methods that a subclass implements. The constructor attaches this object
 * under the interface descriptor, which lets asInterface return the object itself when caller and
 * callback share a process. onTransact checks the interface token, then reads the arguments in the
 * exact order the sender wrote them. Among codes 1 to 15, only code 15 writes a reply.
 */
package bravoro.sbrc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder stub for the {@link SbrcServiceCallback} API. Subclasses implement the callback methods.
 *
 * @see SbrcServiceCallback
 */
public abstract class SbrcServiceCallbackStub extends Binder implements SbrcServiceCallback {
    public SbrcServiceCallbackStub() {
        // The descriptor attached here must be the same string that asInterface and onTransact
        // use; if they differed, local lookups and token checks would fail.
        this.attachInterface(this, "bravoro.sbrc.ISbrcServiceCallback");
    }

    /**
     * Cast an IBinder to an SbrcServiceCallback interface, generating a proxy if needed. This will
     * give you back the local object if it's actually local.
     *
     * @param remote The Binder handle for the callback.
     * @return The local callback, a proxy to the remote one, or null if remote is null.
     * @see Binder#queryLocalInterface(String)
     * @see CallbackProxy
     */
    public static SbrcServiceCallback asInterface(IBinder remote) {
        if (remote == null) {
            return null;
        }

        // Returns the attached interface only when the binder lives in this process; for a binder
        // from another process it returns null, and the handle is wrapped in a new CallbackProxy
        // instead.
        IInterface local = remote.queryLocalInterface("bravoro.sbrc.ISbrcServiceCallback");

        return local != null && local instanceof SbrcServiceCallback
                ? (SbrcServiceCallback)local
                : new CallbackProxy(remote);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        String descriptor = "bravoro.sbrc.ISbrcServiceCallback";
        switch (code) {
        case INTERFACE_TRANSACTION:
            // The standard descriptor query is answered with the same string, so a caller can
            // check which interface this binder implements.
            reply.writeString(descriptor);

            return true;
        case 1:
            // enforceInterface reads the token the sender wrote with writeInterfaceToken and
            // throws if it is not this descriptor, so the reads below start just after the token.
            data.enforceInterface(descriptor);
            // Java evaluates arguments left to right, so the nested reads consume the parcel in
            // parameter order: requestId, errorCode, then the length-prefixed payload, which comes
            // back null if a null array was sent.
            onBuffer(data.readInt(), data.readInt(), data.createByteArray());

            return true;
        case 2:
            data.enforceInterface(descriptor);
            // Arguments are read in the declaration order of onConnect: device MSB, device LSB,
            // user MSB, user LSB, then the nickname.
            onConnect(data.readLong(), data.readLong(), data.readLong(), data.readLong(), data.readString());

            return true;
        case 3:
            data.enforceInterface(descriptor);
            onDisconnect(data.readLong(), data.readLong(), data.readInt());

            return true;
        case 4:
            data.enforceInterface(descriptor);
            onTap(data.readLong(), data.readLong(), data.readInt(), data.readInt());

            return true;
        case 5:
            data.enforceInterface(descriptor);
            // Eleven values in order: two ID halves, six floats for absolute position, delta and
            // velocity, then finger index, finger count and state as ints; one missing or swapped
            // read shifts every later value.
            onPan(data.readLong(), data.readLong(),
                    data.readFloat(), data.readFloat(),
                    data.readFloat(), data.readFloat(), data.readFloat(),
                    data.readFloat(),
                    data.readInt(), data.readInt(), data.readInt());

            return true;
        case 6:
            data.enforceInterface(descriptor);
            onSwipe(data.readLong(), data.readLong(), data.readInt(), data.readInt(), data.readFloat(), data.readInt());

            return true;
        case 7:
            data.enforceInterface(descriptor);
            onShake(data.readLong(), data.readLong());

            return true;
        case 8:
            data.enforceInterface(descriptor);
            onEdgeSwipe(data.readLong(), data.readLong(), data.readInt(), data.readInt());

            return true;
        case 9:
            data.enforceInterface(descriptor);
            onAccelerometer(data.readLong(), data.readLong(), data.readFloat(), data.readFloat(), data.readFloat());

            return true;
        case 10:
            data.enforceInterface(descriptor);
            // Sixteen floats follow the two ID halves, grouped as acceleration, gravity, gyroscope
            // and magnetic triples plus a four-part rotation, and the accuracy byte is read last.
            onMotion(data.readLong(), data.readLong(),
                    data.readFloat(), data.readFloat(), data.readFloat(),
                    data.readFloat(), data.readFloat(), data.readFloat(),
                    data.readFloat(), data.readFloat(), data.readFloat(),
                    data.readFloat(), data.readFloat(), data.readFloat(), data.readFloat(), data.readFloat(), data.readFloat(), data.readFloat(), data.readByte());

            return true;
        case 11:
            data.enforceInterface(descriptor);
            onLongPress(data.readLong(), data.readLong(), data.readInt(), data.readInt());

            return true;
        case 12:
            data.enforceInterface(descriptor);
            onPinch(data.readLong(), data.readLong(),
                    data.readInt(), data.readInt(), data.readFloat(),
                    data.readInt(), data.readInt(),
                    data.readInt(), data.readInt()
                    );

            return true;
        case 13:
            data.enforceInterface(descriptor);
            onIdentityUpdate(data.readLong(), data.readLong(), data.readLong(), data.readLong(), data.readString());

            return true;
        case 14:
            data.enforceInterface(descriptor);
            onFrame(data.readInt(), data.readInt(), data.readInt(), data.createByteArray(), data.readLong(), data.readLong());

            return true;
        case 15:
            data.enforceInterface(descriptor);

            // This is the only callback with a result; writeNoException goes before the array so
            // the reader finds an empty exception header first, and a null result is written as an
            // absent array.
            byte[] result = getImage();

            reply.writeNoException();
            reply.writeByteArray(result);

            return true;
        }

        // Codes other than 1 to 15 and the descriptor query fall back to Binder's default
        // handling.
        return super.onTransact(code, data, reply, flags);
    }
}
