package app.measurement;

import app.search.SavedSearchApi;

public final class BundleSupplier implements ValueSource {
	public static final BundleSupplier INSTANCE = new BundleSupplier();
	public final ValueSource<Listener> supplier;

	public BundleSupplier() {
		ListenerImpl impl = new ListenerImpl();
		ConstantSource source = new ConstantSource<>(impl);
		supplier = SavedSearchApi.memoize(source);
	}

	@Override
	public final Object get() {
		return (Listener) supplier.get();
	}
}
