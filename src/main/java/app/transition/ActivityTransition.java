package app.transition;

import android.content.Context;

import androidx.core.app.ActivityOptionsCompat;

/**
 * Options for starting an activity with a custom enter animation (toBundle() gives the Bundle for
 * startActivity); the activity left behind gets no exit animation.
 */
public final class ActivityTransition {
    private ActivityTransition() {
    }

    public static ActivityOptionsCompat create(Context context, int enterResId) {
        return ActivityOptionsCompat.makeCustomAnimation(context, enterResId, 0);
    }
}
