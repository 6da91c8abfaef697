/*
 * A ScrollerProxy that holds one platform OverScroller, created from the given context at
 * construction and never replaced.
 */
package widget.scroll;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class OverScrollerBase extends ScrollerProxy {
    public final OverScroller scroller;

    public OverScrollerBase(Context context) {
        super();
        this.scroller = new OverScroller(context);
    }
}
