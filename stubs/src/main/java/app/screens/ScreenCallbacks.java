// Stand-in for Firebase Crashlytics' analytics event logger, as app.ui's copy calls it.
package app.screens;

import android.os.Bundle;

public interface ScreenCallbacks {
    void onSaveInstanceState(Bundle bundle);
}
