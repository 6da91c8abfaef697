/*
 * Adapts an EventCallback to the event listener stub and passes each event straight through. Its
 * identity hash is that of the wrapped callback, so two wrappers of the same callback hash alike.
 */
package app.measurement;

import android.os.Bundle;

import app.event.EventCallback;

public final class ListenerWrapper extends EventListenerStub {
	public ListenerWrapper(EventCallback listener) {
		this.listener = listener;
	}

	public final EventCallback listener;

	@Override
	public final int identityHash() {
		return System.identityHashCode(listener);
	}

	@Override
	public final void onEvent(long timestamp, Bundle params, String origin, String name) {
		listener.onEvent(timestamp, params, origin, name);
	}
}
