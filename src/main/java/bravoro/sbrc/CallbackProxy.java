/*
 * Client-side Binder proxy for the callback interface: each method packs its arguments into a
 * Parcel after the interface token and sends them to the remote binder under its own transaction
 * code. Every event method is one-way, so transact returns without waiting and passes no reply
 * parcel; only getImage is two-way and reads a reply. The write order in each method is the wire
 * layout, so it must match the order the receiving side reads the values. Parcels are recycled in
 * finally blocks, also when transact throws.
 */
package bravoro.sbrc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

final class CallbackProxy implements SbrcServiceCallback {

  /*遥控器会话的远程端*/
  private IBinder remote;

  /**
   * The binder is kept without checking it; a dead remote shows up as a RemoteException thrown
   * from transact.
   */
  CallbackProxy(IBinder remote) {
    this.remote = remote;
  }

  @Override
  public final void onFrame(int seq, int errorCode, int frameType, byte[] data, long timestamp,
      long duration) throws RemoteException {
    // Obtained from Android's parcel pool; it must be recycled exactly once, which the finally
    // block ensures even if a write or transact throws.
    Parcel in = Parcel.obtain();
    try {
      // The token goes first so the receiver can check the interface descriptor before reading any
      // argument; it must equal the descriptor the receiving side enforces.
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeInt(seq);
      in.writeInt(errorCode);
      in.writeInt(frameType);
      // writeByteArray records the length before the bytes, so a null array travels as a null
      // marker rather than as an empty array.
      in.writeByteArray(data);
      in.writeLong(timestamp);
      in.writeLong(duration);

      // Code 14 selects onFrame; with FLAG_ONEWAY and a null reply the call is only queued, and an
      // exception on the remote side is never reported back here.
      remote.transact(14, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onBuffer(int seq, int errorCode, byte[] data) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeInt(seq);
      in.writeInt(errorCode);
      in.writeByteArray(data);

      // Code 1 carries the older buffer callback, which has no frame type, timestamp or duration.
      remote.transact(1, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onShake(long identityHi, long identityLo) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      // Each event starts with the session id as two longs, high half then low half, which the
      // receiver rebuilds into one UUID.
      in.writeLong(identityHi);
      in.writeLong(identityLo);

      remote.transact(7, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onAccelerometer(long identityHi, long identityLo, float x, float y, float z)
      throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      in.writeFloat(x);
      in.writeFloat(y);
      in.writeFloat(z);

      remote.transact(9, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onMotion(long identityHi, long identityLo, float accelerometerX,
      float accelerometerY, float accelerometerZ, float gravityX, float gravityY, float gravityZ,
      float gyroscopeX, float gyroscopeY, float gyroscopeZ, float magneticX, float magneticY,
      float magneticZ, float rotationX, float rotationY, float rotationZ, float rotationW,
      byte accuracy) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      // The 16 floats keep a fixed order: accelerometer, gravity, gyroscope and magnetic x, y, z,
      // then rotation x, y, z, w; accuracy follows as one byte.
      in.writeFloat(accelerometerX);
      in.writeFloat(accelerometerY);
      in.writeFloat(accelerometerZ);
      in.writeFloat(gravityX);
      in.writeFloat(gravityY);
      in.writeFloat(gravityZ);
      in.writeFloat(gyroscopeX);
      in.writeFloat(gyroscopeY);
      in.writeFloat(gyroscopeZ);
      in.writeFloat(magneticX);
      in.writeFloat(magneticY);
      in.writeFloat(magneticZ);
      in.writeFloat(rotationX);
      in.writeFloat(rotationY);
      in.writeFloat(rotationZ);
      in.writeFloat(rotationW);
      in.writeByte(accuracy);

      remote.transact(10, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onPan(long identityHi, long identityLo, float absX, float absY,
      float deltaX, float deltaY, float velocityX, float velocityY, int fingerIndex, int fingerCount,
      int phase) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      // Swapping two fields of the same type would still parse on the other side but deliver wrong
      // values, so the order here is part of the contract.
      in.writeFloat(absX);
      in.writeFloat(absY);
      in.writeFloat(deltaX);
      in.writeFloat(deltaY);
      in.writeFloat(velocityX);
      in.writeFloat(velocityY);
      in.writeInt(fingerIndex);
      in.writeInt(fingerCount);
      in.writeInt(phase);

      remote.transact(5, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onDisconnect(long identityHi, long identityLo, int type) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      in.writeInt(type);

      remote.transact(3, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onTap(long identityHi, long identityLo, int x, int y) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      in.writeInt(x);
      in.writeInt(y);

      remote.transact(4, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onSwipe(long identityHi, long identityLo, int x, int y, float angle, int phase)
      throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      in.writeInt(x);
      in.writeInt(y);
      // The angle is the only float in this layout and sits between the position ints and the
      // phase.
      in.writeFloat(angle);
      in.writeInt(phase);

      remote.transact(6, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onPinch(long identityHi, long identityLo, int centerX, int centerY, float scale,
      int pointerCount, int pointerId, int flags, int phase) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      in.writeInt(centerX);
      in.writeInt(centerY);
      in.writeFloat(scale);
      in.writeInt(pointerCount);
      in.writeInt(pointerId);
      in.writeInt(flags);
      in.writeInt(phase);

      remote.transact(12, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onConnect(long identityHi, long identityLo, long userIdMsb,
      long userIdLsb, String nickname) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      in.writeLong(userIdMsb);
      in.writeLong(userIdLsb);
      // writeString accepts null, so a missing nickname arrives as null instead of failing.
      in.writeString(nickname);

      remote.transact(2, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }

  }

  @Override
  public final byte[] getImage() throws RemoteException {
    Parcel in = Parcel.obtain();
    // A second parcel takes the reply because this call, unlike the others, uses flags 0 and waits
    // for the remote result.
    Parcel out = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");

      remote.transact(15, in, out, 0);

      // This must come before reading the payload: the reply starts with an exception header, and
      // any exception recorded remotely is rethrown here.
      out.readException();
      // createByteArray yields null when the remote wrote a null array.
      return out.createByteArray();
    } finally {
      // Both parcels are recycled whether transact, readException or the read throws.
      out.recycle();
      in.recycle();
    }
  }

  @Override
  public final IBinder asBinder() {
    // Returning the wrapped binder lets this proxy be passed over Binder again as the same remote
    // object.
    return remote;
  }

  @Override
  public final void onEdgeSwipe(long identityHi, long identityLo, int startEdge, int endEdge)
      throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      // Edges travel as raw ints and are turned back into Edge values by the receiver.
      in.writeInt(startEdge);
      in.writeInt(endEdge);

      remote.transact(8, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onIdentityUpdate(long identityHi, long identityLo, long newUserIdMsb,
      long newUserIdLsb, String nickname) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      in.writeLong(newUserIdMsb);
      in.writeLong(newUserIdLsb);
      in.writeString(nickname);

      // Same layout as onConnect, with only the transaction code differing. Keep the two in step.
      remote.transact(13, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }

  @Override
  public final void onLongPress(long identityHi, long identityLo, int x, int y) throws RemoteException {
    Parcel in = Parcel.obtain();
    try {
      in.writeInterfaceToken("bravoro.sbrc.ISbrcServiceCallback");
      in.writeLong(identityHi);
      in.writeLong(identityLo);
      in.writeInt(x);
      in.writeInt(y);

      // Code 11; the layout equals onTap's, so only this code tells a long press from a tap.
      remote.transact(11, in, null, IBinder.FLAG_ONEWAY);
    } finally {
      in.recycle();
    }
  }
}
