/*
 * Factory that the API layer calls to create an AppDataSearchClient from the context, looper,
 * settings and connection listeners.
 */
package app.search;

import android.content.Context;
import android.os.Looper;
import app.api.GoogleApi;
import app.client.ConnectionCallbacks;
import app.client.ConnectionFailedListener;
import app.common.ClientSettings;

public final class SearchClientFactory extends GoogleApi.ClientFactory {
	@Override
	public final GoogleApi.Client createClient(Context context, Looper looper, ClientSettings settings, Object options, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
		// The cast throws ClassCastException for any non-null options of a type other than
		// NoOptions; the value is not used after it.
		GoogleApi.ApiOptions.NoOptions noOptions = (GoogleApi.ApiOptions.NoOptions) options;
		return new AppDataSearchClient(context, looper, settings, callbacks, failedListener);
	}
}
