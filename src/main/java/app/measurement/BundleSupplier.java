/*
 * Wraps one ListenerImpl, created in the constructor, in a constant source behind
 * Suppliers.memoize, and get returns whatever that source yields.
 */
package app.measurement;

public final class BundleSupplier implements ValueSource {
	public static final BundleSupplier INSTANCE = new BundleSupplier();
	public final ValueSource<Listener> supplier;

	public BundleSupplier() {
		ListenerImpl impl = new ListenerImpl();
		ConstantSource source = new ConstantSource<>(impl);
		supplier = Suppliers.memoize(source);
	}

	@Override
	public final Object get() {
		return supplier.get();
	}
}
