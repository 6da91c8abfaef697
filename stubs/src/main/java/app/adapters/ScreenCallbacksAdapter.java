// Stand-in for Firebase Crashlytics' logger used while analytics is unavailable: it drops the events.
package app.adapters;

import android.os.Bundle;

import app.screens.ScreenCallbacks;

public final class ScreenCallbacksAdapter implements ScreenCallbacks {
    public final int kind;

    public ScreenCallbacksAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }
}
