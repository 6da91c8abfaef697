// Stand-in for a Play services measurement flag interface.
package app.measurement;

public interface AndroidIdConfig {
    boolean isEnabled();
}
