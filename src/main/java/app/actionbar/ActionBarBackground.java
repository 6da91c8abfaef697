package app.actionbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ActionBarContainer;

/**
 * Draws the container's own drawables as a single background. It holds no layers of its own, so
 * changes to the container's fields show on the next draw.
 */
public final class ActionBarBackground extends Drawable {

    public final ActionBarContainer container;

    public ActionBarBackground(ActionBarContainer container) {
        this.container = container;
    }

    @Override
    public void draw(Canvas canvas) {
        // When v is set, only u is drawn and s and t are skipped entirely.
        if (container.v) {
            if (container.u != null) {
                container.u.draw(canvas);
            }
        } else {
            // s is drawn before t, so t paints over s.
            if (container.s != null) {
                container.s.draw(canvas);
            }
            // t needs both a non-null value and w set. Null u or s is skipped without error.
            if (container.t != null &&
                    container.w) {
                container.t.draw(canvas);
            }
        }
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline comes only from u or s. t never contributes, even when drawn.
        if (container.v) {
            if (container.u != null) {
                container.u.getOutline(outline);
            }
        } else {
            if (container.s != null) {
                container.s.getOutline(outline);
            }
        }
    }

    /**
     * Alpha is ignored. The drawn layers keep whatever alpha they already have.
     */
    @Override
    public void setAlpha(int alpha) {
        // do nothing
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // do nothing
    }

    @Override
    public int getOpacity() {
        // Opacity depends on whichever drawables are present, so it is reported as unknown.
        return PixelFormat.UNKNOWN;
    }

}
