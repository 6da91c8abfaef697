// Stand-in for Play services measurement's IEventHandlerProxy.Stub: the binder an event listener is
// registered through.
package app.measurement;

import android.os.Bundle;

public abstract class EventListenerStub extends BaseStub {
    public EventListenerStub() {
        super("com.google.android.gms.measurement.api.internal.IEventHandlerProxy");
    }

    public abstract int identityHash();

    public abstract void onEvent(long timestamp, Bundle params, String origin, String name);
}
