// Stand-in for Play services measurement's activity lifecycle callbacks: the SDK they report through.
package app.measurement;

public final class LifecycleCallbacks {
    public final MeasurementSdk sdk;

    public LifecycleCallbacks(MeasurementSdk sdk) {
        this.sdk = sdk;
    }
}
