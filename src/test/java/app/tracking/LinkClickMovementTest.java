/*
 * Checks that LinkClickMovement, set as a TextView's movement method, passes the URL of a tapped
 * URLSpan to its listener. The view gets a real size through measure and layout so that its text
 * layout exists. Then a down and an up at the same point over the link are dispatched.
 */
package app.tracking;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkClickMovementTest {
    @Test
    public void aTappedLinkGoesToTheListener() {
        List<String> opened = new ArrayList<>();
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        SpannableString content = new SpannableString("link");
        content.setSpan(new URLSpan("/shop/label/sale"), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setLayoutParams(new android.view.ViewGroup.LayoutParams(400, 100));
        text.setText(content);
        LinkClickMovement movement = LinkClickMovement.getInstance();
        // The listener records each URL it receives, so the assertion checks both which link
        // arrived and that it arrived once.
        movement.setListener(opened::add);
        text.setMovementMethod(movement);
        text.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 400, 100);

        long now = SystemClock.uptimeMillis();
        // The touch at (2, 2) falls on the first characters of the text, which are covered by the
        // span set on 0..4.
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 2, 2, 0));

        assertEquals(List.of("/shop/label/sale"), opened);
    }
}
