/*
 * Supplies MessageInfo for GeneratedMessageLite subclasses by asking each class's default instance
 * through dynamicMethod(3), and reports every other class as unsupported.
 */
package app.search;

public final class GeneratedMessageInfoFactory implements MessageInfoFactory {
	
	public final static GeneratedMessageInfoFactory INSTANCE = new GeneratedMessageInfoFactory();

	@Override
	public final boolean isSupported(Class<?> cls) {
		return GeneratedMessageLite.class.isAssignableFrom(cls);
	}

	@Override
	public final MessageInfo messageInfoFor(Class<?> cls) {
		if (GeneratedMessageLite.class.isAssignableFrom(cls)) {
			try {
				// Any failure while fetching the default instance or its info is rethrown as a
				// RuntimeException naming the class.
				return (MessageInfo) GeneratedMessageLite.getDefaultInstance(cls.asSubclass(GeneratedMessageLite.class)).dynamicMethod(3);
			} catch (Exception e) {
				throw new RuntimeException("Unable to get message info for ".concat(cls.getName()), e);
			}
		} else {
			String name = cls.getName();
			// An empty class name gets the message with no suffix.
			throw new IllegalArgumentException(name.length() != 0 ? "Unsupported message type: ".concat(name) : new String("Unsupported message type: "));
		}
	}
}
