// Stand-in for appcompat's ActionBarContainer as ActionBarBackground reads it: the real class keeps these
// fields package-private, out of reach of the copy.
package app.actionbar;

import android.graphics.drawable.Drawable;

public class ActionBarContainer {
    public Drawable mBackground;
    public Drawable mStackedBackground;
    public Drawable mSplitBackground;
    public boolean mIsSplit;
    public boolean mIsStacked;
}
