/*
 * Contract for a flag that can be initialised and asked about its state.
 */
package app.measurement;

public interface FlagProvider {
	void init();
	boolean isEnabled();
	boolean isDefault();
	boolean isReady();
}
