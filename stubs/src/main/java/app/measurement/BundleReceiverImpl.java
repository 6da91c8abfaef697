// Stand-in for Play services measurement's blocking bundle receiver: keeps the last Bundle received and
// wakes whoever waits on `result`.
package app.measurement;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleReceiverImpl extends BundleReceiverStub {
    public final AtomicReference<Bundle> result = new AtomicReference<>();

    @Override
    public void onBundle(Bundle bundle) {
        synchronized (result) {
            result.set(bundle);
            result.notifyAll();
        }
    }
}
