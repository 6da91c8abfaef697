// Stand-in for a Play services measurement flag-holder interface (a type only).
package app.measurement;

public interface RoutingFlags {
}
