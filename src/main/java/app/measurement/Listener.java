/*
 * Callback contract with a start hook and a query for whether the listener is active.
 */
package app.measurement;

public interface Listener {
	void onStart();
	boolean isActive();
}
