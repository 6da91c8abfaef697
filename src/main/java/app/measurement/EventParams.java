/*
 * Message whose optional fields record their presence in bitFields: bit 1 is time, 2 is name, 4 is
 * origin, 8 is duration and 32 is value. Static setters store a value and set its bit, static
 * clearers reset the value and mask the bit off, and the has methods test the bit. The shared
 * DEFAULT_INSTANCE is registered at class load and is the prototype for builders.
 */
package app.measurement;

public final class EventParams extends LiteMessage<EventParams, EventParamsBuilder> implements MessageAccessor {
	private static final EventParams DEFAULT_INSTANCE = new EventParams();

	private int bitFields;
	private long durationMillis;
	private String name;
	private String origin;
	private float ratio;
	private long timeMillis;
	private double value;

	public static void clearDuration(EventParams eventParams) {
		// -9 equals ~8, so only the duration bit is cleared.
		eventParams.bitFields &= -9;
		eventParams.durationMillis = 0L;
	}

	public static void clearOrigin(EventParams eventParams) {
		// -5 equals ~4; origin goes back to the default instance's value rather than to null.
		eventParams.bitFields &= -5;
		eventParams.origin = DEFAULT_INSTANCE.origin;
	}

	public static void clearValue(EventParams eventParams) {
		// -33 equals ~32, which is the value bit.
		eventParams.bitFields &= -33;
		eventParams.value = 0.0d;
	}

	public static EventParams getDefaultInstance() {
		return DEFAULT_INSTANCE;
	}

	public static EventParamsBuilder newBuilder() {
		return (EventParamsBuilder) DEFAULT_INSTANCE.createBuilder();
	}

	public static void setDurationMillis(EventParams eventParams, long durationMillis) {
		eventParams.bitFields |= 8;
		eventParams.durationMillis = durationMillis;
	}

	public static void setName(EventParams eventParams, String name) {
		// Calling getClass on a null name throws NullPointerException before any state changes, so
		// the bit is never set for a null name.
		name.getClass();
		eventParams.bitFields |= 2;
		eventParams.name = name;
	}

	public static void setOrigin(EventParams eventParams, String origin) {
		origin.getClass();
		eventParams.bitFields |= 4;
		eventParams.origin = origin;
	}

	public static void setTimeMillis(EventParams eventParams, long timeMillis) {
		eventParams.bitFields |= 1;
		eventParams.timeMillis = timeMillis;
	}

	public static void setValue(EventParams eventParams, double value) {
		eventParams.bitFields |= 32;
		eventParams.value = value;
	}

	static {
		LiteMessage.registerDefault(EventParams.class, DEFAULT_INSTANCE);
	}

	// Dispatches on (op - 1); values without a case yield null.
	@Override
	public final Object dynamicMethod(int op) {
		// For example, op 4 maps to case 3 and returns a fresh message, op 5 returns a new builder
		// and op 6 returns the shared default.
		switch (op - 1) {
			case 0:
				return (byte) 1;
			case 2:
				Object[] objects = {"", "", "", "", "", "", ""};
				return new SchemaInfo(DEFAULT_INSTANCE, "", objects);
			case 3:
				return new EventParams();
			case 4:
				return new EventParamsBuilder(0);
			case 5:
				return DEFAULT_INSTANCE;
			default:
				return null;
		}
	}

	/**
	 * The string fields start non-null, and the setters reject null, so the getters never return
	 * null.
	 */
	public EventParams() {
		String str = "";
		name = str;
		origin = str;
	}

	public final boolean hasOrigin() {
		return (bitFields & 4) != 0;
	}

	public final boolean hasTimeMillis() {
		return (bitFields & 1) != 0;
	}

	public final String getName() {
		return name;
	}

	public final String getOrigin() {
		return origin;
	}

	public final boolean hasDuration() {
		return (bitFields & 8) != 0;
	}

	public final boolean hasValue() {
		return (bitFields & 32) != 0;
	}

	public final double getValue() {
		return value;
	}

	public final long getDuration() {
		return durationMillis;
	}

	public final long getTimeMillis() {
		return timeMillis;
	}
}
