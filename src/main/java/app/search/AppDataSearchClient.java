/*
 * Client that binds the search service through its start action and descriptor, and turns the
 * bound binder into the LightweightAppDataSearch that AppDataSearchCall sends through.
 */
package app.search;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import app.client.ConnectionCallbacks;
import app.client.ConnectionFailedListener;
import app.common.GmsClient;
import app.common.ClientSettings;

/**
 * Client for the lightweight app data search service, reached through the start action and
 * the descriptor below.
 */
public final class AppDataSearchClient extends GmsClient {
	
	@Override
    public final int getMinApkVersion() {
		return 12600000;
	}
	
	public AppDataSearchClient(Context context, Looper looper, ClientSettings settings, ConnectionCallbacks callbacks, ConnectionFailedListener failedListener) {
		super(context, looper, 19, settings, callbacks, failedListener);
	}

	@Override
    public final String getServiceDescriptor() {
		return "com.google.android.gms.appdatasearch.internal.ILightweightAppDataSearch";
	}
	
	@Override
    public final String getStartServiceAction() {
		return "com.google.android.gms.icing.LIGHTWEIGHT_INDEX_SERVICE";
	}
	
	@Override
    public final IInterface createServiceInterface(IBinder iBinder) {
		// A null binder gives a null interface instead of a proxy around nothing.
		if (iBinder == null) {
			return null;
		}
		// queryLocalInterface returns an object only when the service lives in this process under
		// the same descriptor. A local LightweightAppDataSearch is used directly, and anything
		// else is wrapped in a new proxy over the binder.
		IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.appdatasearch.internal.ILightweightAppDataSearch");
		return queryLocalInterface instanceof LightweightAppDataSearch ? (LightweightAppDataSearch) queryLocalInterface : new LightweightAppDataSearch(iBinder);
	}
}
