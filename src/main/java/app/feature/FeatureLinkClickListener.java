/*
 * Click handler that opens the link URL of an image part. It first offers the URL to the hosting
 * drawer activity's own handler and falls back to an in-app web view.
 */
package app.feature;

import android.app.Activity;
import android.view.View;

import app.base.BaseDrawerActivity;
import com.cyvitix.ec.activity.FeatureExtendActivity;
import com.cyvitix.ec.activity.WebViewActivity;

public final class FeatureLinkClickListener implements View.OnClickListener {
    public final ImagePart feature;
    public final Activity activity;

    public FeatureLinkClickListener(FeatureExtendActivity featureExtendActivity, ImagePart part){
        activity = featureExtendActivity;
        feature = part;
    }

    @Override
    public void onClick(View v) {
        // The web view opens only when openUrl returns false. If the activity is not a
        // BaseDrawerActivity, the click does nothing.
        if(activity instanceof BaseDrawerActivity && !((BaseDrawerActivity) activity).openUrl(feature.getLinkUrl(), null)) {
            WebViewActivity.start(activity, "", feature.getLinkUrl(), false, true);
        }
    }
}
