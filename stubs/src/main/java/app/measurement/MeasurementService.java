// Stand-in for Play services' IAppMeasurementDynamiteService: the activity lifecycle calls it receives.
package app.measurement;

import app.wrap.ValueWrapper;

public interface MeasurementService {
    void onActivityStarted(ValueWrapper<?> activity, long timestamp);

    void onActivityDestroyed(ValueWrapper<?> activity, long timestamp);
}
