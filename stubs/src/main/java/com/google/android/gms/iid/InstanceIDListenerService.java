// Stand-in for Instance ID's InstanceIDListenerService (play-services-gcm is not served). Starting
// the app's listener service with an Intent of action {@link #ACTION_TOKEN_REFRESH} tells it that its
// token must be fetched again.
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class InstanceIDListenerService extends Service {
    public static final String ACTION_TOKEN_REFRESH = "com.google.android.gms.iid.InstanceID";

    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            if (intent != null && ACTION_TOKEN_REFRESH.equals(intent.getAction())) {
                onTokenRefresh();
            }
        } finally {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
