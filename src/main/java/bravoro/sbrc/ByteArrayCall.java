/*
 * Abstract dispatcher for a byte-array result: dispatch issues the service's requestAvatar call
 * with the split session id, the request value and the three integers fixed at construction.
 */
package bravoro.sbrc;

import android.os.RemoteException;

public abstract class ByteArrayCall extends Dispatcher<byte[]> {

  private final int paramA;
  private final int paramB;
  private final int paramC;

  public ByteArrayCall(int paramA, int paramB, int paramC) {
    this.paramA = paramA;
    this.paramB = paramB;
    this.paramC = paramC;
  }

  @Override
  final int dispatch(long sessionIdHi, long sessionIdLo, long request, SbrcService service,
      SbrcServiceCallback self) throws RemoteException {
    return service.requestAvatar(self, sessionIdHi, sessionIdLo, request, paramA, paramB, paramC);
  }

}
