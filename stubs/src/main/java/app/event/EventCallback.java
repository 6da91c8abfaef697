// Stand-in for Play services measurement's AppMeasurementSdk.OnEventListener.
package app.event;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(long timestamp, Bundle params, String origin, String name);
}
