/*
 * Runs as an SDK task that forwards one activity lifecycle event to the measurement service. It
 * wraps the activity in a ValueWrapper and passes along the timestamp held by the task. The
 * constructor stores the owning callbacks, the activity and an int kind, and dispatch switches on
 * that kind.
 */
package app.measurement;

import android.app.Activity;

import app.common.Preconditions;
import app.wrap.ValueWrapper;

public final class ActivityCallback extends SdkTask {
	public ActivityCallback(LifecycleCallbacks callbacks, Activity activity, int kind) {
		super(callbacks.sdk, true);
		this.kind = kind;
		this.owner = callbacks;
		this.activity = activity;
	}

	public final Activity activity;
	public final int kind;
	public final LifecycleCallbacks owner;

	// Kind 0 reports a started activity, any other kind a destroyed one.
	@Override
	public final void dispatch() {
		switch (kind) {
			case 0:
				// The service is read from the SDK when the task runs, not when it is built, and
				// is checked for null before it is called.
				MeasurementService service = owner.sdk.service;
				Preconditions.checkNotNull(service);
				service.onActivityStarted(new ValueWrapper<>(this.activity), timestamp);
				return;
			default:
				MeasurementService service2 = owner.sdk.service;
				Preconditions.checkNotNull(service2);
				service2.onActivityDestroyed(new ValueWrapper<>(this.activity), timestamp);
				return;
		}
	}
}
