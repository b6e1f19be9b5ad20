package bravoro.sbrc;

import android.os.Parcel;
import android.os.Parcelable;
import bravoro.sbrc.pan.KeyAction;

/**
 * The menu to show in the right panel.
 */
public final class RightMenu implements Parcelable {
    /** The ID of the menu. 0 disabled, 1 enabled, 2 carries a selected resolution. */
    public final int id;

    /** The selected resolution, written to the parcel only when the ID is 2. */
    public final KeyAction selectedResolution;

    private RightMenu(int id, KeyAction selectedResolution) {
        this.id     = id;
        this.selectedResolution = selectedResolution;
    }

    /** Used by the parcel creator. */
    RightMenu(int id, KeyAction selectedResolution, byte marker) {
        // The byte argument is ignored. It only gives this constructor a signature distinct from
        // the private one.
        this(id, selectedResolution);
    }

    /** @return RightMenu data for the enabled right menu. */
    public static final RightMenu getEnabled() {
        return ENABLED;
    }

    private static final RightMenu ENABLED  = new RightMenu(1, null);
    private static final RightMenu DISABLED = new RightMenu(0, null);

    @Override
    public final String toString() {
        return "RightMenu [id=" + id + ", selectedResolution=" + selectedResolution + "]";
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        out.writeInt(id);
        // Only ID 2 writes a second int, so a reader must check the ID before reading it. Using
        // the ordinal ties the wire value to the declaration order of KeyAction.
        if (id == 2) {
            out.writeInt(selectedResolution.ordinal());
        }
    }

    /** The CREATOR for this class. */
    public static final Parcelable.Creator<RightMenu> CREATOR = new RightMenuCreator();
}
