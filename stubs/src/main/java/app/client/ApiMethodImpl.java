// Stand-in for Play services' BaseImplementation.ApiMethodImpl: a call run against a client of one Api,
// whose result (or the result made from a failure status) is kept once set.
package app.client;

import android.os.RemoteException;

import app.api.GoogleApi;
import app.api.Result;
import com.google.android.gms.common.api.Status;

public abstract class ApiMethodImpl<R extends Result, A extends GoogleApi.Client> implements ResultHolder<R> {
    public final GoogleApi api;
    public final ClientState client;
    public R result;

    public ApiMethodImpl(GoogleApi api, ClientState client) {
        this.api = api;
        this.client = client;
    }

    public abstract void doExecute(GoogleApi.Client client) throws RemoteException;

    public abstract R createFailedResult(Status status);

    @Override
    public void setResult(R result) {
        this.result = result;
    }
}
