package app.measurement;

import app.search.SavedSearchApi;

public final class RoutingSupplier implements ValueSource {
	public static final RoutingSupplier INSTANCE = new RoutingSupplier();
	public final ValueSource<RoutingFlags> supplier;

	public RoutingSupplier() {
		RoutingFlagsImpl impl = new RoutingFlagsImpl();
		ConstantSource source = new ConstantSource<>(impl);
		supplier = SavedSearchApi.memoize(source);
	}

	@Override
	public final Object get() {
		return (RoutingFlags) supplier.get();
	}
}
