package app.measurement;

import android.app.Activity;

import app.common.Preconditions;
import app.wrap.ValueWrapper;

public final class ActivityCallback extends SdkTask {
	public ActivityCallback(LifecycleCallbacks callbacks, Activity activity, int i) {
		super(callbacks.sdk, true);
		this.kind = i;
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
				MeasurementService service = owner.sdk.service;
				Preconditions.checkNotNull(service);
				Activity started = this.activity;
				service.onActivityStarted(new ValueWrapper<>(started), timestamp);
				return;
			default:
				MeasurementService service2 = owner.sdk.service;
				Preconditions.checkNotNull(service2);
				Activity destroyed = this.activity;
				service2.onActivityDestroyed(new ValueWrapper<>(destroyed), timestamp);
				return;
		}
	}
}
