// Stand-in for Play services' App Indexing (not rebuilt here): the actions it gets are only
// logged.
package com.google.android.gms.appindexing;

import android.util.Log;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class AppIndex {
    public static final Api API = new Api("AppIndex.API");

    public static final AppIndexApi AppIndexApi = new AppIndexApi() {
        @Override
        public void start(GoogleApiClient client, Action action) {
            Log.i("AppIndex", "start " + action);
        }

        @Override
        public void end(GoogleApiClient client, Action action) {
            Log.i("AppIndex", "end " + action);
        }
    };

    private AppIndex() {
    }
}
