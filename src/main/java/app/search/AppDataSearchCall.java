/*
 * Base for calls to the lightweight search service; it ties each call to ApiKeys.KEY and the given
 * client state. doExecute casts the connected client to AppDataSearchClient and takes its
 * LightweightAppDataSearch. It writes the interface token, a callback binder that carries the
 * call, a null string and the documents into one request parcel. It then sends that parcel and
 * checks the reply for a remote exception.
 */
package app.search;

import android.os.Parcel;
import android.os.RemoteException;
import app.api.GoogleApi;
import app.api.Result;
import app.client.ClientState;

public abstract class AppDataSearchCall<T extends Result> extends app.client.ApiMethodImpl<T, AppDataSearchClient> {

    public AppDataSearchCall(ClientState state) {
        super(ApiKeys.KEY, state);
    }
    
    // Sends the documents to the service in one binder transaction.
    @Override
	public final void doExecute(GoogleApi.Client client) throws RemoteException {
		LightweightAppDataSearch service = (LightweightAppDataSearch) ((AppDataSearchClient) client).getService();
        // This cast makes doExecute work only for IndexDocumentsCall; any other subclass throws
        // ClassCastException here.
        IndexDocumentsCall indexDocumentsCall = (IndexDocumentsCall) this;
        // The call itself is handed over as the ResultHolder that the adapter keeps, so whatever
        // the service reports through this binder reaches the call.
        CallbackAdapter callbackAdapter = new CallbackAdapter(indexDocumentsCall);
        SearchDocument[] documents = indexDocumentsCall.requests;
        Parcel data = Parcel.obtain();
        // The token goes first because the receiving side checks it against the descriptor before
        // it reads any argument.
        data.writeInterfaceToken(service.descriptor);
        data.writeStrongBinder(callbackAdapter);
        data.writeString(null);
        // Flag 0 writes each document as a plain value, with no PARCELABLE_WRITE_RETURN_VALUE.
        data.writeTypedArray(documents, 0);
        Parcel reply = Parcel.obtain();
        try {
        	// Flags 0 make the transaction synchronous, so reply is filled before transact
        	// returns.
        	service.binder.transact(1, data, reply, 0);
            // readException rethrows, on this side, any exception that the service wrote into the
            // reply.
            reply.readException();
        } finally {
            // Both parcels go back to the pool even when transact or readException throws.
            data.recycle();
            reply.recycle();
        }
	}
}
