package app.measurement;

import app.search.SavedSearchApi;

public final class ValueSupplier implements ValueSource {
	public static final ValueSupplier INSTANCE = new ValueSupplier();
	public final ValueSource<ValueFlags> supplier;

	public ValueSupplier() {
		ValueFlagsImpl impl = new ValueFlagsImpl();
		ConstantSource source = new ConstantSource<>(impl);
		supplier = SavedSearchApi.memoize(source);
	}

	@Override
	public final Object get() {
		return (ValueFlags) supplier.get();
	}
}
