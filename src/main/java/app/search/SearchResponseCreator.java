package app.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

import app.parcel.SafeParcelReader;

/**
 * Reads the field layout written by SearchResponse.writeToParcel.
 */
public final class SearchResponseCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel parcel) {
        // Fields that are missing stay null.
        String[] strArr = null;
        int readObjectHeader = SafeParcelReader.readObjectHeader(parcel);
        Status status = null;
        ArrayList arrayList = null;
        while (parcel.dataPosition() < readObjectHeader) {
            int readHeader = parcel.readInt();
            switch (0xffff & readHeader) {
                case 1:
                    status = (Status) SafeParcelReader.readParcelable(parcel, readHeader, Status.CREATOR);
                    break;
                case 2:
                    arrayList = SafeParcelReader.readTypedList(parcel, readHeader, SearchDocument.CREATOR);
                    break;
                case 3:
                    // A field 3 of size zero gives a null array, not an empty one.
                    int readSize = SafeParcelReader.readSize(parcel, readHeader);
                    int dataPosition = parcel.dataPosition();
                    if (readSize != 0) {
                        strArr = parcel.createStringArray();
                        // Moves to the field's end by its declared size, not by how much
                        // createStringArray happened to read.
                        parcel.setDataPosition(dataPosition + readSize);
                        break;
                    } else {
                        strArr = null;
                        break;
                    }
                default:
                	// Unknown field ids are skipped by their size.
                	SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        SafeParcelReader.validateObjectHeader(parcel, readObjectHeader);
        return new SearchResponse(status, arrayList, strArr);
    }

	@Override
	public final Object[] newArray(int size) {
		return new SearchResponse[size];
	}
}
