// Stand-in for Play services' GoogleApiClient, used only for App Indexing here (Play services are
// not rebuilt): it logs its connection state.
package com.google.android.gms.common.api;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<Api> apis;

    private GoogleApiClient(List<Api> apis) {
        this.apis = apis;
    }

    public void connect() {
        Log.i("GoogleApiClient", "connect " + apis);
    }

    public void disconnect() {
        Log.i("GoogleApiClient", "disconnect " + apis);
    }

    public static final class Builder {
        private final List<Api> apis = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addApi(Api api) {
            apis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(apis));
        }
    }
}
