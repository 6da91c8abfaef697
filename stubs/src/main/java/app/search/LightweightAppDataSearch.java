// Stand-in for Play services' ILightweightAppDataSearch proxy: the remote binder and its descriptor.
package app.search;

import android.os.IBinder;
import android.os.IInterface;

public final class LightweightAppDataSearch implements IInterface {
    public final IBinder binder;
    public final String descriptor = "com.google.android.gms.appdatasearch.internal.ILightweightAppDataSearch";

    public LightweightAppDataSearch(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
