/*
 * Rebuilds a RightMenu from a parcel: reads a type int, and only for type 2 reads a second int
 * used as an index into KeyAction values; otherwise the action is null.
 */
package bravoro.sbrc;

import android.os.Parcel;
import android.os.Parcelable;

final class RightMenuCreator implements Parcelable.Creator {

  @SuppressWarnings("deprecation")
  @Override
  public final Object createFromParcel(Parcel in) {
    int type = in.readInt();
    return new RightMenu(type, type == 2
        ? bravoro.sbrc.pan.KeyAction.values()[in.readInt()] : null, (byte) 0);
  }

  @Override
  public final Object[] newArray(int size) {
    return new RightMenu[size];
  }

}
