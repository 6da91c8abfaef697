// Stand-in for a Play services measurement flag holder (a type only).
package app.measurement;

public final class RoutingFlagsImpl implements RoutingFlags {
}
