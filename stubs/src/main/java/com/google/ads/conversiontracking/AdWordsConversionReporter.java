// Stand-in for the AdWords conversion-tracking SDK's reporter (an ad service, not rebuilt here):
// it only logs the conversion it is given.
package com.google.ads.conversiontracking;

import android.content.Context;
import android.util.Log;

public final class AdWordsConversionReporter {
    private AdWordsConversionReporter() {
    }

    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
        Log.i("AdWordsConversion", "conversion " + conversionId + " label=" + label + " value=" + value + " repeatable=" + isRepeatable);
    }
}
