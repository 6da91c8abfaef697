/*
 * Registers two boolean flags in the default flag store and reports the first one, whose default
 * is true, through isEnabled.
 */
package app.measurement;

public final class AndroidIdFlags implements AndroidIdConfig {
	public static final Flag androidIdDeleteFlag;

	static {
		FlagFactory factory = new FlagFactory(FlagStore.getDefault(), false);
		androidIdDeleteFlag = factory.createBoolean("measurement.androidId.delete_feature", true);
		factory.createBoolean("measurement.log_androidId_enabled", false);
	}

	@Override
	public final boolean isEnabled() {
		// The flag returns an untyped value, so it is cast to Boolean and unboxed here.
		return ((Boolean) androidIdDeleteFlag.get()).booleanValue();
	}
}
