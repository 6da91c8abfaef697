// Stand-in for Play services' App Indexing usage record: its values, parcelled as a Bundle.
package app.search;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public final class SearchDocument implements Parcelable {
    public final Bundle values;

    public static final Parcelable.Creator<SearchDocument> CREATOR = new Parcelable.Creator<SearchDocument>() {
        @Override
        public SearchDocument createFromParcel(Parcel parcel) {
            return new SearchDocument(parcel.readBundle(SearchDocument.class.getClassLoader()));
        }

        @Override
        public SearchDocument[] newArray(int size) {
            return new SearchDocument[size];
        }
    };

    public SearchDocument(Bundle values) {
        this.values = values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(values);
    }
}
