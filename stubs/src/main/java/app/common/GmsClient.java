// Stand-in for Play services' GmsClient: the client of one Play-services binder service. No Play services
// runs here, so the service is never bound and getService() reports a dead binder.
package app.common;

import android.content.Context;
import android.os.DeadObjectException;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import app.api.GoogleApi;
import app.client.ConnectionCallbacks;
import app.client.ConnectionFailedListener;

public abstract class GmsClient implements GoogleApi.Client {
    public final Context context;
    public final Looper looper;
    public final int serviceId;
    public final ClientSettings settings;

    public GmsClient(Context context, Looper looper, int serviceId, ClientSettings settings,
            ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
        this.context = context;
        this.looper = looper;
        this.serviceId = serviceId;
        this.settings = settings;
    }

    public int getMinApkVersion() {
        return 0;
    }

    public abstract String getServiceDescriptor();

    public abstract String getStartServiceAction();

    public abstract IInterface createServiceInterface(IBinder binder);

    public IInterface getService() throws DeadObjectException {
        throw new DeadObjectException();
    }
}
