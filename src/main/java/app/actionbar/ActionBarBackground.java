package app.actionbar;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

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
        // When mIsSplit is set, only mSplitBackground is drawn and the other two are skipped entirely.
        if (container.mIsSplit) {
            if (container.mSplitBackground != null) {
                container.mSplitBackground.draw(canvas);
            }
        } else {
            // mBackground is drawn before mStackedBackground, so the stacked one paints over it.
            if (container.mBackground != null) {
                container.mBackground.draw(canvas);
            }
            // mStackedBackground needs both a non-null value and mIsStacked set. Null drawables are skipped without error.
            if (container.mStackedBackground != null &&
                    container.mIsStacked) {
                container.mStackedBackground.draw(canvas);
            }
        }
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline comes only from mSplitBackground or mBackground. mStackedBackground never contributes, even when drawn.
        if (container.mIsSplit) {
            if (container.mSplitBackground != null) {
                container.mSplitBackground.getOutline(outline);
            }
        } else {
            if (container.mBackground != null) {
                container.mBackground.getOutline(outline);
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
