/*
 * Rebuilds an Identity from a parcel by reading four longs and then a string, in that order, and
 * allocates Identity arrays.
 */
package bravoro.sbrc;

import android.os.Parcel;
import android.os.Parcelable;

final class IdentityCreator implements Parcelable.Creator {

  @Override
  public final Object createFromParcel(Parcel in) {
    return new Identity(in.readLong(), in.readLong(), in.readLong(), in.readLong(),
        in.readString());
  }

  @Override
  public final Object[] newArray(int size) {
    return new Identity[size];
  }

}
