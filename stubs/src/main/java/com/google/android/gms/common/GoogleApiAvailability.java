// Stand-in for Play services' GoogleApiAvailability. The real play-services-base links, but under
// Robolectric it needs a manifest meta-data tag and then answers SERVICE_MISSING, as no Play
// services package is installed there. The services the app uses on it (GCM push, Instance ID) are
// stand-ins of this host, so they are available.
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
