/*
 * Holds two extension handlers created once at class load. The lite handler is always present, and
 * the full handler is built by reflection through its no-argument constructor.
 */
package app.measurement;

public final class ExtensionHandlers {

	public static final LiteExtensionHandler LITE_HANDLER;
	public static final ExtensionHandler<?> FULL_HANDLER;

	static {
		LITE_HANDLER = new LiteExtensionHandler();
		// Stays null when the full runtime class is not available.
		ExtensionHandler handler = null;
		try {
			handler = (ExtensionHandler) Class.forName("com.google.protobuf.ExtensionSchemaFull").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
		} catch (Exception unused) {
		}
		FULL_HANDLER = handler;
	}
}
