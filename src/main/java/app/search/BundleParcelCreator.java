package app.search;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import app.parcel.SafeParcelReader;

/**
 * Reads the layout written by BundleParcel.writeToParcel.
 */
public final class BundleParcelCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel parcel) {
        int a = SafeParcelReader.readObjectHeader(parcel);
        // Fields that are missing stay 0 and null.
        int i = 0;
        Bundle bundle = null;
        // a is the end position of this object; fields are read until that position is reached.
        while (parcel.dataPosition() < a) {
            int readHeader = parcel.readInt();
            // The low 16 bits of the header hold the field id. Unknown ids are skipped, so extra
            // fields do not break the read.
            switch (0xffff & readHeader) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 2:
                    bundle = SafeParcelReader.readBundle(parcel, readHeader);
                    break;
                default:
                	SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        SafeParcelReader.validateObjectHeader(parcel, a);
        return new BundleParcel(i, bundle);
    }

	@Override
	public final Object[] newArray(int size) {
		return new BundleParcel[size];
	}
}
