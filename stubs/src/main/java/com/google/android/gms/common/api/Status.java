// Stand-in for Play services' Status (play-services-basement is not on the class path): a status code,
// parcelled as one int. It implements app.api.Result, the Result the library copies in app.search use.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import app.api.Result;

public final class Status implements Result, Parcelable {
    public final int statusCode;

    public static final Parcelable.Creator<Status> CREATOR = new Parcelable.Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel parcel) {
            return new Status(parcel.readInt());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(statusCode);
    }
}
