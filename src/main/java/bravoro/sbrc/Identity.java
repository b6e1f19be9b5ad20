package bravoro.sbrc;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

/**
 * Parcel data for a SBRC user identity.
 */
public class Identity implements Parcelable {
    /** The UUID of the device */
    public final UUID deviceId;

    /** The UUID of the user */
    public final UUID userId;

    /** The nickname */
    public final String  nickname;

    /**
     * The constructor.
     *
     * @param deviceId The UUID of the device
     * @param userId The UUID of the user
     * @param nickname The nickname
     */
    public Identity(UUID deviceId, UUID userId, String nickname) {
        // Both UUIDs must be non-null for writeToParcel. The nickname may be null, because
        // Parcel.writeString accepts null.
        this.deviceId   = deviceId;
        this.userId     = userId;
        this.nickname   = nickname;
    }

    /**
     * The constructor.
     *
     * @param deviceIdMSB The MSB of the UUID of the device
     * @param deviceIdLSB The LSB of the UUID of the device
     * @param userIdMSB The MSB of the UUID of the user
     * @param userIdLSB The LSB of the UUID of the user
     * @param nickname The nickname
     */
    public Identity(long deviceIdMSB, long deviceIdLSB, long userIdMSB, long userIdLSB, String nickname) {
        // Rebuilds each UUID from its two halves, so a UUID survives a round trip through the four
        // longs that writeToParcel writes.
        this.deviceId   = new UUID(deviceIdMSB, deviceIdLSB);
        this.userId     = new UUID(userIdMSB, userIdLSB);
        this.nickname   = nickname;
    }

    @Override
    public String toString() {
        return "Identity[deviceId=" + deviceId + ", userId=" + userId + ", nickname=" + nickname + ']';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Field order is the wire format: device MSB, device LSB, user MSB, user LSB, then
        // nickname. The reader must take them in this same order.
        out.writeLong(deviceId.getMostSignificantBits());
        out.writeLong(deviceId.getLeastSignificantBits());
        out.writeLong(userId.getMostSignificantBits());
        out.writeLong(userId.getLeastSignificantBits());
        out.writeString(nickname);
    }

    /** The CREATOR for this class. */
    public static final Parcelable.Creator<Identity> CREATOR = new IdentityCreator();
}
