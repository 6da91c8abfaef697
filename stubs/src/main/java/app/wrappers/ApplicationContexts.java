// Stand-in for Play services' Wrappers.packageManager: the application context behind a context.
package app.wrappers;

import android.content.Context;

public final class ApplicationContexts {
    public final Context context;

    public ApplicationContexts(Context context) {
        this.context = context;
    }

    public static ApplicationContexts of(Context context) {
        Context app = context.getApplicationContext();
        return new ApplicationContexts(app != null ? app : context);
    }
}
