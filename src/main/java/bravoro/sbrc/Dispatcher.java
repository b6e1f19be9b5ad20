package bravoro.sbrc;

import android.os.RemoteException;

/**
 * Base class for a call made on {@link SbrcService} together with a handler for typed values.
 */
public abstract class Dispatcher<T> {
    /**
     * Performs the call on the given service.
     *
     * @param deviceIdMsb The most significant half of the device ID.
     * @param deviceIdLsb The least significant half of the device ID.
     * @param id The ID passed along with the call.
     * @param service The service to call.
     * @param callback The callback passed to the service.
     * @return The value returned by the call.
     * @throws RemoteException
     */
    abstract int dispatch(long deviceIdMsb, long deviceIdLsb, long id, SbrcService service, SbrcServiceCallback callback) throws RemoteException;

    /**
     * Handles a value.
     *
     * @param code The code of the value.
     * @param object The value.
     */
    protected abstract void handle(int code, T object);
}
