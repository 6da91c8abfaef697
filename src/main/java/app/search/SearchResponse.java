/*
 * Result of a search call holding a Status, a list of SearchDocument values and an older array of
 * ids, written in the SafeParcel layout that SearchResponseCreator reads. getStatus lets the API
 * layer treat it as a Result.
 */
package app.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

import app.api.Result;
import app.parcel.AbstractSafeParcelable;
import app.parcel.SafeParcelWriter;

public final class SearchResponse extends AbstractSafeParcelable implements Result {
    public List<SearchDocument> documents;
    @Deprecated
    public String[] ids;
    public Status status;

    public final static Parcelable.Creator<SearchResponse> CREATOR = new SearchResponseCreator();

    /**
     * The empty constructor leaves all three fields null.
     */
    public SearchResponse() {}

    public SearchResponse(Status status, ArrayList documents, String[] ids) {
        this.status = status;
        this.documents = documents;
        this.ids = ids;
    }

    @Override
    public final Status getStatus() {
        return this.status;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        SafeParcelWriter.writeParcelable(dest, 1, this.status, flags);
        // The documents go out as a typed list under field id 2.
        SafeParcelWriter.writeTypedList(dest, 2, this.documents);
        // The ids are written only when present, framed by their own header with id 3 so the
        // reader can size or skip them. A null array writes nothing.
        if (this.ids != null) {
            int idsStart = SafeParcelWriter.beginObjectHeader(dest, 3);
            dest.writeStringArray(this.ids);
            SafeParcelWriter.finishObjectHeader(dest, idsStart);
        }
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
