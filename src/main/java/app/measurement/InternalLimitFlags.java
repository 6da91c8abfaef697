/*
 * Reports one boolean flag, whose default is false, from the default flag store, and registers a
 * long flag alongside it.
 */
package app.measurement;

public final class InternalLimitFlags implements InternalLimitConfig {
	public static final Flag internalLimitsEnabled;

	static {
		FlagFactory factory = new FlagFactory(FlagStore.getDefault(), false);
		internalLimitsEnabled = factory.createBoolean("measurement.validation.internal_limits_internal_event_params", false);
		// createLong takes the default value before the flag name, the reverse of createBoolean.
		factory.createLong(0L, "measurement.id.validation.internal_limits_internal_event_params");
	}

	@Override
	public final boolean isEnabled() {
		return ((Boolean) internalLimitsEnabled.get()).booleanValue();
	}
}
