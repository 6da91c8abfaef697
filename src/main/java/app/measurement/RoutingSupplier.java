/*
 * Wraps one RoutingFlagsImpl, created in the constructor, in a constant source behind
 * Suppliers.memoize, and get returns whatever that source yields.
 */
package app.measurement;

public final class RoutingSupplier implements ValueSource {
	public static final RoutingSupplier INSTANCE = new RoutingSupplier();
	public final ValueSource<RoutingFlags> supplier;

	public RoutingSupplier() {
		RoutingFlagsImpl impl = new RoutingFlagsImpl();
		ConstantSource source = new ConstantSource<>(impl);
		supplier = Suppliers.memoize(source);
	}

	@Override
	public final Object get() {
		return supplier.get();
	}
}
