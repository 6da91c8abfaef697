/*
 * Builder that starts from the EventParams default instance; both constructors start from the same
 * default whatever the int is.
 */
package app.measurement;

public final class EventParamsBuilder extends LiteBuilder<EventParams, EventParamsBuilder> {
	public EventParamsBuilder() {
		super(EventParams.getDefaultInstance());
	}

	public EventParamsBuilder(int i) {
		super(EventParams.getDefaultInstance());
	}
}
