/*
 * Client-side binder proxy that sends a Bundle across the binder as transaction code 1 of the
 * named interface.
 */
package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import app.binder.BaseProxy;

public final class BundleReceiverProxy extends BaseProxy implements BundleReceiver {
	public BundleReceiverProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.measurement.api.internal.IBundleReceiver", 1);
	}

	@Override
	public final void onBundle(Bundle bundle) {
		Parcel data = obtainData();
		// The bundle is written as a typed parcelable so the stub can read it back with
		// Bundle.CREATOR.
		ParcelUtils.writeTyped(data, bundle);
		transact(data, 1);
	}
}
