// Stand-in for Play services measurement's SDK client: the service it reports to (null until connected).
package app.measurement;

public final class MeasurementSdk {
    public MeasurementService service;
}
