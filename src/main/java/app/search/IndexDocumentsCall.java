/*
 * Call that asks the search service to index an array of SearchDocument values;
 * AppDataSearchCall.doExecute sends requests, and the call completes with a Status.
 */
package app.search;

import app.client.ClientState;
import com.google.android.gms.common.api.Status;

public final class IndexDocumentsCall extends AppDataSearchCall<Status> {
	
	public final SearchDocument[] requests;
	
	public IndexDocumentsCall(ClientState state, SearchDocument[] requests) {
		super(state);
		this.requests = requests;
	}

	// The failure result is the status itself.
	@Override
	public final Status createFailedResult(Status status) {
		return status;
	}
}
