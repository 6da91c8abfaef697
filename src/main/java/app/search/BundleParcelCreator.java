/*
 * Rebuilds a BundleParcel from a SafeParcel stream by reading tagged fields up to the object's
 * end, the reverse of BundleParcel.writeToParcel.
 */
package app.search;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.SafeParcelReader;

public final class BundleParcelCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.readObjectHeader(parcel);
        // Fields missing from the stream keep these defaults: status 0 and a null bundle.
        int statusCode = 0;
        Bundle bundle = null;
        // end is the end position of this object; fields are read until that position is reached.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header are the field id.
            switch (0xffff & header) {
                case 1:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    bundle = SafeParcelReader.readBundle(parcel, header);
                    break;
                default:
                	// Unknown ids are skipped by the size in their header, so a stream with extra
                	// fields still parses.
                	SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks the final read position against end.
        SafeParcelReader.validateObjectHeader(parcel, end);
        return new BundleParcel(statusCode, bundle);
    }

	@Override
	public final Object[] newArray(int size) {
		return new BundleParcel[size];
	}
}
