// Stand-in for Play services' Api (with Api.Client, Api.AbstractClientBuilder, Api.ApiOptions.NoOptions),
// under the names the library copies in app.search use. No Play services runs here: nothing binds.
package app.api;

import android.content.Context;
import android.os.Looper;

import app.client.ConnectionCallbacks;
import app.client.ConnectionFailedListener;
import app.common.ClientSettings;

public final class GoogleApi {
    public final String name;
    public final ClientFactory factory;

    public GoogleApi(String name, ClientFactory factory) {
        this.name = name;
        this.factory = factory;
    }

    public interface Client {
    }

    public abstract static class ClientFactory {
        public abstract Client createClient(Context context, Looper looper, ClientSettings settings, Object options,
                ConnectionCallbacks callbacks, ConnectionFailedListener failedListener);
    }

    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
        }
    }
}
