/*
 * Metadata frame with id "GEOB" that carries a MIME type, filename, description and byte payload.
 * It is built either directly or from a Parcel. writeToParcel writes the four fields in the order
 * the Parcel constructor reads them, so a frame written and read back has the same field values.
 * Equality and hashing cover all four fields, and the payload is compared by content.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public final class GeobFrame extends MetadataFrame {
    public static final Parcelable.Creator<GeobFrame> CREATOR = new CreatorFactory(27);
    public final String mimeType;
    public final String filename;
    public final String description;
    public final byte[] data;

    public GeobFrame(Parcel parcel) {
        super("GEOB");
        // Fields are read in the order writeToParcel writes them; changing one order without the
        // other would swap values between fields.
        String readMimeType = parcel.readString();
        int sdkLevel = SdkLevelCompat.SDK_INT;
        this.mimeType = readMimeType;
        this.filename = parcel.readString();
        this.description = parcel.readString();
        this.data = parcel.createByteArray();
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            Class clazz = o.getClass();
            if (GeobFrame.class == clazz) {
                GeobFrame other = (GeobFrame) o;
                // Equality requires the exact class. The three strings go through
                // SdkLevelCompat.areEqual, and the payload is compared element by element.
                if (SdkLevelCompat.areEqual(this.mimeType, other.mimeType)
                        && SdkLevelCompat.areEqual(this.filename, other.filename)
                        && SdkLevelCompat.areEqual(this.description, other.description)
                        && Arrays.equals(this.data, other.data)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        String mimeType = this.mimeType;
        // Uses the usual 31-multiplier chain seeded with 17 * 31 = 527, and a null string counts
        // as 0. The payload's content hash is added last, with no final multiply.
        int hash1 = (527 + (mimeType != null ? mimeType.hashCode() : 0)) * 31;
        String filename = this.filename;
        int hash2 = (hash1 + (filename != null ? filename.hashCode() : 0)) * 31;
        String description = this.description;
        int hash3 = (hash2 + (description != null ? description.hashCode() : 0)) * 31;
        return Arrays.hashCode(this.data) + hash3;
    }

    @Override
    public final String toString() {
        // Payload bytes are left out of the text form.
        return this.id + ": mimeType=" + this.mimeType + ", filename=" + this.filename + ", description=" + this.description;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.mimeType);
        parcel.writeString(this.filename);
        parcel.writeString(this.description);
        parcel.writeByteArray(this.data);
    }

    /**
     * Stores the payload array reference as given, so later changes to that array show up in this
     * frame.
     */
    public GeobFrame(String mimeType, String filename, String description, byte[] data) {
        super("GEOB");
        this.mimeType = mimeType;
        this.filename = filename;
        this.description = description;
        this.data = data;
    }
}
