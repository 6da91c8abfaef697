/*
 * Builder for ValueMessage that starts from its default instance.
 */
package app.measurement;

public final class ValueBuilder extends LiteBuilder<ValueMessage, ValueBuilder> {
	public ValueBuilder() {
		super(ValueMessage.getDefaultInstance());
	}
}
