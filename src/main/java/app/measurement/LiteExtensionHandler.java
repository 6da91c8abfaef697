/*
 * Extension handler for lite messages: a message is supported only if it is an ExtensionHolder,
 * and the get and set methods read that holder's extensions field.
 */
package app.measurement;

public final class LiteExtensionHandler extends ExtensionHandler {

	@Override
	public final ExtensionFields getFields(Object obj) {
		ExtensionFields extensions = ((ExtensionHolder) obj).extensions;
		throw null;
	}

	@Override
	public final void setFields(Object obj) {
		ExtensionFields extensions = ((ExtensionHolder) obj).extensions;
		throw null;
	}

	@Override
	public final boolean isSupported(MessageContract message) {
		return message instanceof ExtensionHolder;
	}
}
