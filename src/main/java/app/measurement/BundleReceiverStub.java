/*
 * Receiving side of the same binder interface: it unpacks transaction code 1 into a Bundle and
 * passes it to onBundle, and reports any other code as not handled.
 */
package app.measurement;

import android.os.Bundle;
import android.os.Parcel;

public abstract class BundleReceiverStub extends BaseStub implements BundleReceiver {
	public BundleReceiverStub() {
		super("com.google.android.gms.measurement.api.internal.IBundleReceiver");
	}

	@Override
	public final boolean onTransact(int i, Parcel parcel, Parcel parcel2) {
		if (i != 1) {
			return false;
		} else {
			Bundle bundle = ParcelUtils.readTyped(parcel, Bundle.CREATOR);
			((BundleReceiverImpl) this).onBundle(bundle);
			// Writing no exception into the reply tells the caller that the call completed
			// normally.
			parcel2.writeNoException();
			return true;
		}
	}
}
