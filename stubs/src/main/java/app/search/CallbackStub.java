// Stand-in for Play services' ILightweightAppDataSearchCallbacks.Stub: the local binder handed to the service.
package app.search;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class CallbackStub extends Binder implements IInterface {
    public CallbackStub() {
        attachInterface(this, "com.google.android.gms.appdatasearch.internal.ILightweightAppDataSearchCallbacks");
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
