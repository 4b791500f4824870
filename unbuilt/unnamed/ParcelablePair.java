/*
 * A Parcelable result built either from a field and a message or from a Parcel. All its state
 * lives in ParcelableResultC.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelablePair extends ParcelableResultC {
  public static final Parcelable.Creator<ParcelablePair> CREATOR = new IndexedParcelCreator(29);

  public ParcelablePair(Parcel parcel) {
    super(parcel);
  }

  public ParcelablePair(String field, String message) {
    super(field, message);
  }
}
