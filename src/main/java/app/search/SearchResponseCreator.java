/*
 * Reads a SearchResponse back from a SafeParcel stream, taking fields by id until the object's end
 * and leaving any missing field null.
 */
package app.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;

import app.parcel.SafeParcelReader;

public final class SearchResponseCreator implements Parcelable.Creator {
	
	@Override
	public final Object createFromParcel(Parcel parcel) {
        String[] ids = null;
        int end = SafeParcelReader.readObjectHeader(parcel);
        Status status = null;
        ArrayList documents = null;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Ids 1, 2 and 3 match the fields that SearchResponse.writeToParcel writes.
            switch (0xffff & header) {
                case 1:
                    status = (Status) SafeParcelReader.readParcelable(parcel, header, Status.CREATOR);
                    break;
                case 2:
                    documents = SafeParcelReader.readTypedList(parcel, header, SearchDocument.CREATOR);
                    break;
                case 3:
                    // The size comes from the field header, and start marks where the string array
                    // begins.
                    int size = SafeParcelReader.readSize(parcel, header);
                    int start = parcel.dataPosition();
                    if (size != 0) {
                        // After the array is read, the position is set to start + size, so the
                        // next header is read at the field's end even if the array used fewer
                        // bytes.
                        ids = parcel.createStringArray();
                        parcel.setDataPosition(start + size);
                        break;
                    } else {
                        // A zero-size field gives null ids.
                        ids = null;
                        break;
                    }
                default:
                	// Unknown ids are skipped by their header size, so extra fields do not break
                	// parsing.
                	SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Checks the final read position against end.
        SafeParcelReader.validateObjectHeader(parcel, end);
        return new SearchResponse(status, documents, ids);
    }

	@Override
	public final Object[] newArray(int size) {
		return new SearchResponse[size];
	}
}
