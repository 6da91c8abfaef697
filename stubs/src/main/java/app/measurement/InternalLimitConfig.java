// Stand-in for a Play services measurement flag interface.
package app.measurement;

public interface InternalLimitConfig {
    boolean isEnabled();
}
