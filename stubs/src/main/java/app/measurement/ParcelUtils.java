// Stand-in for Play services' Codecs: a nullable Parcelable as a presence int then its fields.
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelUtils {
    public static void writeTyped(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    public static <T> T readTyped(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }
}
