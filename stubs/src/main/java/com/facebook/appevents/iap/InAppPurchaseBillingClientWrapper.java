// Stand-in for the Facebook SDK's InAppPurchaseBillingClientWrapper (purchase logging of an ad
// service, not rebuilt here): it has no billing service, so a request is logged and never run,
// and no purchase is ever reported.
package com.facebook.appevents.iap;

import android.util.Log;

public final class InAppPurchaseBillingClientWrapper {
    private static final String TAG = "InAppPurchaseBilling";

    public static void executeServiceRequest(InAppPurchaseBillingClientWrapper wrapper, Runnable request) {
        Log.i(TAG, "no billing service, request not run: " + request);
    }
}
