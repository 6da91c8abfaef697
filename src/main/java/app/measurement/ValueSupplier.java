/*
 * Wraps one ValueFlagsImpl, created in the constructor, in a constant source behind
 * Suppliers.memoize, and get returns whatever that source yields.
 */
package app.measurement;

public final class ValueSupplier implements ValueSource {
	public static final ValueSupplier INSTANCE = new ValueSupplier();
	public final ValueSource<ValueFlags> supplier;

	public ValueSupplier() {
		ValueFlagsImpl impl = new ValueFlagsImpl();
		ConstantSource source = new ConstantSource<>(impl);
		supplier = Suppliers.memoize(source);
	}

	@Override
	public final Object get() {
		return supplier.get();
	}
}
