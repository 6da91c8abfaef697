package app.measurement;

public final class EventParamsBuilder extends LiteBuilder<EventBundle, EventParamsBuilder> {
	public EventParamsBuilder() {
		super(EventBundle.getDefaultInstance());
	}

	public EventParamsBuilder(int i) {
		super(EventBundle.getDefaultInstance());
	}
}
