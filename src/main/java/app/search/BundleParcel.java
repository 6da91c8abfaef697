/*
 * Parcelable pair of an int status code and an optional Bundle, written in the SafeParcel field
 * layout that BundleParcelCreator reads back. Equality and hashing look at the status code and at
 * each key's string value, so two instances match when their keys agree and getString gives equal
 * results for every key.
 */
package app.search;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import util.compat.ObjectsCompat;
import app.parcel.AbstractSafeParcelable;
import app.parcel.SafeParcelWriter;

public final class BundleParcel extends AbstractSafeParcelable {
    public final int statusCode;
    public final Bundle extras;

    public final static Parcelable.Creator<BundleParcel> CREATOR = new BundleParcelCreator();

    public BundleParcel(int statusCode, Bundle extras) {
        this.statusCode = statusCode;
        this.extras = extras;
    }

    /**
     * Compares status first, then bundle size, then each key of this bundle. Only getString
     * results are compared, so keys holding values of other types read as null on both sides.
     */
    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BundleParcel)) {
            return false;
        }
        BundleParcel bundleParcel = (BundleParcel) obj;
        if (this.statusCode != bundleParcel.statusCode) {
            return false;
        }
        if (this.extras == null) {
            return bundleParcel.extras == null;
        }
        if (bundleParcel.extras == null || this.extras.size() != bundleParcel.extras.size()) {
            return false;
        }
        for (String str : this.extras.keySet()) {
            if (!(bundleParcel.extras.containsKey(str) && ObjectsCompat.equals(this.extras.getString(str), bundleParcel.extras.getString(str)))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Hashes the status, each key and each key's non-null string value in keySet order. For
     * example, status 0 with {"a":"b"} hashes the array [0, "a", "b"].
     */
    @Override
    public final int hashCode() {
        List arrayList = new ArrayList();
        arrayList.add(Integer.valueOf(this.statusCode));
        if (this.extras != null) {
            for (String str : this.extras.keySet()) {
                arrayList.add(str);
                String string = this.extras.getString(str);
                if (string != null) {
                    arrayList.add(string);
                }
            }
        }
        return Arrays.hashCode(arrayList.toArray(new Object[0]));
    }

    /**
     * Field ids 1 and 2 must match the cases in BundleParcelCreator.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(dest, 20293);
        // The status is written with a header of id 1 and a fixed 4-byte size, followed by the raw
        // int.
        SafeParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.statusCode);
        SafeParcelWriter.writeBundle(dest, 2, this.extras);
        SafeParcelWriter.finishObjectHeader(dest, start);
    }
}
