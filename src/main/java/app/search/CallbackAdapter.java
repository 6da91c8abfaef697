/*
 * Binder callback stub that holds the ResultHolder a search call completes through;
 * AppDataSearchCall passes the call itself.
 */
package app.search;

import com.google.android.gms.common.api.Status;
import app.client.ResultHolder;

public final class CallbackAdapter extends CallbackStub {
    public final ResultHolder<Status> callback;
	
    public CallbackAdapter(ResultHolder<Status> resultHolder) {
		this.callback = resultHolder;
	}
}
