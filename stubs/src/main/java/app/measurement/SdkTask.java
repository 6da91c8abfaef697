// Stand-in for Play services measurement's SDK task runnable: stamps its creation time and runs dispatch().
package app.measurement;

public abstract class SdkTask implements Runnable {
    public final MeasurementSdk sdk;
    public final boolean reportErrors;
    public final long timestamp;

    public SdkTask(MeasurementSdk sdk, boolean reportErrors) {
        this.sdk = sdk;
        this.reportErrors = reportErrors;
        this.timestamp = System.currentTimeMillis();
    }

    public abstract void dispatch();

    @Override
    public void run() {
        dispatch();
    }
}
