package app.search;

import android.os.Parcel;
import android.os.RemoteException;
import app.api.GoogleApi;
import app.api.Result;
import app.client.ClientState;

/**
 * Base call bound to AppDataSearchClient under ApiKeys.KEY.
 */
public abstract class AppDataSearchCall<T extends Result> extends app.client.ApiMethodImpl<T, AppDataSearchClient> {

    public AppDataSearchCall(ClientState state) {
        super(ApiKeys.KEY, state);
    }
    
    // Sends the documents to the service in one binder transaction.
    @Override
	public final void doExecute(GoogleApi.Client client) throws RemoteException {
		LightweightAppDataSearch lightweightAppDataSearch = (LightweightAppDataSearch) ((AppDataSearchClient) client).getService();
        // This cast makes j work only for IndexDocumentsCall; any other subclass throws
        // ClassCastException here.
        IndexDocumentsCall indexDocumentsCall = (IndexDocumentsCall) this;
        CallbackAdapter callbackAdapter = new CallbackAdapter(indexDocumentsCall);
        SearchDocument[] searchDocumentArr = ((IndexDocumentsCall) this).requests;
        Parcel obtain = Parcel.obtain();
        // The write order must match the order in which the service reads: token, callback binder,
        // null string, then the documents.
        obtain.writeInterfaceToken(lightweightAppDataSearch.descriptor);
        obtain.writeStrongBinder(callbackAdapter);
        obtain.writeString(null);
        obtain.writeTypedArray(searchDocumentArr, 0);
        Parcel obtain2 = Parcel.obtain();
        try {
        	lightweightAppDataSearch.binder.transact(1, obtain, obtain2, 0);
            // Rethrows any exception that the service reported in the reply.
            obtain2.readException();
        } finally {
            // Both parcels are recycled even when transact or readException throws.
            obtain.recycle();
            obtain2.recycle();
        }
	}
}
