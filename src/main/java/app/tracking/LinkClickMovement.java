/*
 * Touch handling for linked text: when a finger lifts, the touch point is mapped to a character
 * offset in the text layout and checked for a URLSpan. A hit clears the selection, reports that
 * span's URL and consumes the event. Every other case goes to LinkMovementMethod. The listener is
 * one field on the shared instance, so setting it replaces the listener for every text view using
 * it.
 */
package app.tracking;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Link movement that hands a tapped link's URL to its listener instead of opening it. Without a
 * listener, links open as with LinkMovementMethod. One shared instance serves every text.
 */
public final class LinkClickMovement extends LinkMovementMethod {
    public static final LinkClickMovement instance = new LinkClickMovement();
    private OnLinkClickListener listener;

    public static LinkClickMovement getInstance() {
        return instance;
    }

    public OnLinkClickListener getListener() {
        return listener;
    }

    public void setListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (listener != null && event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view, so padding is subtracted and scroll
            // added; e.g. x 120, left padding 20, scrollX 0 gives 100.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout != null) {
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                // A zero-length range at the offset finds spans covering that character; only the
                // first is reported.
                URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
                if (links.length > 0) {
                    Selection.removeSelection(buffer);
                    listener.onLinkClick(links[0].getURL());
                    return true;
                }
            }
        }
        // Other touch actions, taps off a link, a missing layout or no listener keep the default
        // behaviour.
        return super.onTouchEvent(widget, buffer, event);
    }
}
