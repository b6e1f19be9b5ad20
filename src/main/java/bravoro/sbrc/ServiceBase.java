/*
 * Receives binder transactions for the controller service and dispatches each numbered code to the
 * matching abstract SbrcService method, reading the arguments in the exact order the proxy writes
 * them. fromBinder gives callers the local object when the service is in the same process, or a
 * new proxy around a remote binder. Codes that return something write the no-exception header and
 * then the result. The one-way codes leave the reply empty. Codes that are not listed fall through
 * to Binder's own handling.
 */
package bravoro.sbrc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * Binder stub for the {@link SbrcService} API. Subclasses implement the service methods; this
 * class reads each call exactly as {@link SbrcServiceProxy} writes it.
 *
 * @see SbrcService
 */
public abstract class ServiceBase extends Binder implements SbrcService {
    /**
     * Subclasses run this constructor, so every stub registers under the same descriptor that
     * onTransact enforces.
     */
    public ServiceBase() {
        // Lets queryLocalInterface return this object within the same process.
        this.attachInterface(this, "bravoro.sbrc.ISbrcService");
    }

    /**
     * Cast an IBinder to an SbrcService interface, generating a proxy if needed.
     *
     * @return The local service, a proxy to the remote one, or null if remote is null.
     */
    public static SbrcService fromBinder(IBinder remote) {
        // A null binder yields null rather than a proxy that wraps nothing.
        if (remote == null) {
            return null;
        }

        // queryLocalInterface finds an object only when the binder lives in this process and was
        // attached under this descriptor; for a remote binder it gives null.
        IInterface local = remote.queryLocalInterface("bravoro.sbrc.ISbrcService");

        // When no local object is found, every call goes through the binder via a fresh proxy, so
        // two calls give two distinct proxy objects.
        return local != null && local instanceof SbrcService
                ? (SbrcService)local
                : (SbrcService)new SbrcServiceProxy(remote);
    }

    @Override
    public IBinder asBinder() {
        // The stub is its own binder.
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // This string must match the constructor and the proxy; enforceInterface throws a
        // SecurityException when the caller wrote a different token.
        String descriptor = "bravoro.sbrc.ISbrcService";
        int result;
        switch (code) {
        // The descriptor query is answered without enforceInterface, since it carries no token.
        case INTERFACE_TRANSACTION:
            reply.writeString(descriptor);

            return true;
        case 1: {
            data.enforceInterface(descriptor);
            Identity[] identities = getIdentities(SbrcServiceCallbackStub.asInterface(data.readStrongBinder()));
            reply.writeNoException();
            // The flag marks the identities as a return value when they are written into the
            // reply.
            reply.writeTypedArray(identities, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

            return true;
        }
        case 2: {
            data.enforceInterface(descriptor);
            SbrcServiceCallback callback = SbrcServiceCallbackStub.asInterface(data.readStrongBinder());
            // createIntArray reads a length-prefixed array, so the service can change its entries
            // before they are written back below.
            int[] sequences = data.createIntArray();
            Identity[] identities = getIdentitiesFor(callback, sequences);
            reply.writeNoException();
            reply.writeTypedArray(identities, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            // The in-out array goes back so the caller can refill its own copy.
            reply.writeIntArray(sequences);

            return true;
        }
        case 3:
            data.enforceInterface(descriptor);
            // A one-way code writes nothing into the reply, so the proxy must not try to read a
            // result.
            unregister(SbrcServiceCallbackStub.asInterface(data.readStrongBinder()));

            return true;
        case 4:
            data.enforceInterface(descriptor);
            setName(data.readString());

            return true;
        case 5:
            data.enforceInterface(descriptor);
            setIconData(data.createByteArray());

            return true;
        case 6:
            data.enforceInterface(descriptor);
            // A boolean travels as an int; any nonzero value means true.
            setMultipleTapDelay(data.readInt() != 0);

            return true;
        case 7:
            data.enforceInterface(descriptor);
            setLongPressDurationValue(data.readLong());

            return true;
        case 8:
            data.enforceInterface(descriptor);
            setSwipeDistanceValue(data.readInt());

            return true;
        case 9:
            data.enforceInterface(descriptor);
            // Java evaluates arguments left to right, so these reads take the parcel in parameter
            // order; swapping two parameters would shift every later value.
            enableMultipleTapDelayClient(data.readLong(), data.readLong(), data.readInt() != 0);

            return true;
        case 10:
            data.enforceInterface(descriptor);
            setLongPressDurationClient(data.readLong(), data.readLong(), data.readLong());

            return true;
        case 11:
            data.enforceInterface(descriptor);
            setSwipeDistanceClient(data.readLong(), data.readLong(), data.readInt());

            return true;
        case 12:
            data.enforceInterface(descriptor);
            subscribe(data.readInt(), data.readInt());

            return true;
        case 13:
            data.enforceInterface(descriptor);
            subscribeClient(data.readLong(), data.readLong(), data.readInt(), data.readInt());

            return true;
        case 14:
            data.enforceInterface(descriptor);
            vibrateDevice();

            return true;
        case 15:
            data.enforceInterface(descriptor);
            vibrateClient(data.readLong(), data.readLong());

            return true;
        case 16:
            data.enforceInterface(descriptor);
            result = requestAvatar(data.readLong(), data.readLong(), data.readLong(),
                    data.readInt(), data.readInt(), data.readInt());
            // The header must come before the result, because the proxy reads the exception status
            // first.
            reply.writeNoException();
            reply.writeInt(result);

            return true;
        case 17:
            data.enforceInterface(descriptor);
            // The byte array comes last, after the three ints, exactly as the proxy writes it.
            result = requestShare(data.readLong(), data.readLong(), data.readLong(),
                    data.readInt(), data.readInt(), data.readInt(), data.createByteArray());
            reply.writeNoException();
            reply.writeInt(result);

            return true;
        case 18:
            data.enforceInterface(descriptor);
            disconnectClient(data.readLong(), data.readLong());

            return true;
        case 19:
            data.enforceInterface(descriptor);
            // Codes 19 to 21 each answer with one int, while code 22 answers with a string.
            result = queryVersion(data.readLong(), data.readLong());
            reply.writeNoException();
            reply.writeInt(result);

            return true;
        case 20:
            data.enforceInterface(descriptor);
            result = queryPlatform(data.readLong(), data.readLong());
            reply.writeNoException();
            reply.writeInt(result);

            return true;
        case 21:
            data.enforceInterface(descriptor);
            result = queryScreenSize(data.readLong(), data.readLong());
            reply.writeNoException();
            reply.writeInt(result);

            return true;
        case 22: {
            data.enforceInterface(descriptor);
            String features = queryFeatures(data.readLong(), data.readLong());
            reply.writeNoException();
            reply.writeString(features);

            return true;
        }
        case 23:
            data.enforceInterface(descriptor);
            // Six bytes come first, then the display-off flag as an int.
            setUserInterfaceMode(data.readByte(), data.readByte(), data.readByte(),
                    data.readByte(), data.readByte(), data.readByte(), data.readInt() != 0);

            return true;
        case 24:
            data.enforceInterface(descriptor);
            // This reads the same layout as code 23, preceded by the two halves of the client ID.
            setUserInterfaceModeClient(data.readLong(), data.readLong(),
                    data.readByte(), data.readByte(), data.readByte(),
                    data.readByte(), data.readByte(), data.readByte(), data.readInt() != 0);

            return true;
        case 25:
            data.enforceInterface(descriptor);
            // For the payment and callback-taking request codes, the callback binder is read
            // before any ID.
            result = requestPaymentOrder(SbrcServiceCallbackStub.asInterface(data.readStrongBinder()),
                    data.readLong(), data.readLong(), data.readLong(), data.readString());
            reply.writeNoException();
            reply.writeInt(result);

            return true;
        case 26:
            data.enforceInterface(descriptor);
            // Three longs for the request and associated IDs, then two for the order, then the
            // amount and the name.
            result = requestPaymentConfirm(SbrcServiceCallbackStub.asInterface(data.readStrongBinder()),
                    data.readLong(), data.readLong(), data.readLong(),
                    data.readLong(), data.readLong(), data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeInt(result);

            return true;
        case 27:
            data.enforceInterface(descriptor);
            // This overload is chosen by its leading callback parameter; otherwise the argument
            // layout is the same as code 16.
            result = requestAvatar(SbrcServiceCallbackStub.asInterface(data.readStrongBinder()),
                    data.readLong(), data.readLong(), data.readLong(),
                    data.readInt(), data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(result);

            return true;
        case 28:
            data.enforceInterface(descriptor);
            result = requestShare(SbrcServiceCallbackStub.asInterface(data.readStrongBinder()),
                    data.readLong(), data.readLong(), data.readLong(),
                    data.readInt(), data.readInt(), data.readInt(), data.createByteArray());
            reply.writeNoException();
            reply.writeInt(result);

            return true;
        case 29:
            // The int marker must be read before the menu, because the menu's own fields follow it
            // in the same parcel.
            data.enforceInterface(descriptor);
            // The proxy writes 1 before an inline RightMenu and 0 for null.
            setRightMenu(data.readInt() != 0 ? RightMenu.CREATOR.createFromParcel(data) : null);

            return true;
        }

        // Binder's default handles the system codes and returns false for any other unknown code.
        return super.onTransact(code, data, reply, flags);
    }
}
