// Stand-in for Instance ID's InstanceID (play-services-gcm is not served). getToken gives the token
// of the system property "gcm.token" when it is set; else one made on first use for the sender and
// scope and kept in this app's preferences, so it stays the same across runs.
package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public final class InstanceID {
    public static final String TOKEN_PROPERTY = "gcm.token";
    private final SharedPreferences store;

    private InstanceID(Context context) {
        store = context.getApplicationContext().getSharedPreferences("com.google.android.gms.iid", Context.MODE_PRIVATE);
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context);
    }

    public String getToken(String authorizedEntity, String scope) throws IOException {
        if (authorizedEntity == null || authorizedEntity.isEmpty()) throw new IOException("INVALID_PARAMETERS");
        String fixed = System.getProperty(TOKEN_PROPERTY);
        if (fixed != null && !fixed.isEmpty()) return fixed;
        synchronized (InstanceID.class) {
            String key = authorizedEntity + "|" + scope;
            String token = store.getString(key, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                store.edit().putString(key, token).commit();
            }
            return token;
        }
    }
}
