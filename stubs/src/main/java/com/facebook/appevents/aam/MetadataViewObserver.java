// Stand-in for the Facebook SDK's MetadataViewObserver (automatic advanced matching of an ad
// service, not rebuilt here): a view handed to it is only logged, nothing is read from it.
package com.facebook.appevents.aam;

import android.util.Log;
import android.view.View;

public final class MetadataViewObserver {
    private static final String TAG = "MetadataViewObserver";

    public static void process(View view, MetadataViewObserver observer) {
        Log.i(TAG, "process " + view);
    }
}
