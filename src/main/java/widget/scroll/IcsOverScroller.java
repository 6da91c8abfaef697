/*
 * A subclass that adds nothing to its parent's OverScroller-backed setup for the given context.
 */
package widget.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public final class IcsOverScroller extends OverScrollerBase {
    public IcsOverScroller(Context context) {
        super(context);
    }
}
