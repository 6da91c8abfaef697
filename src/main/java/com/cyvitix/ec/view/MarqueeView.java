/*
 * Draws one line of announcement text, centering it when it fits and otherwise scrolling it left
 * in a loop. setMarqueeText picks the mode and prepares the text and start position.
 * startScrolling runs a Timer that posts an invalidate every 16 ms, and each onDraw then moves the
 * text 2.2 px left. stopScrolling, which also runs when the view stops being visible, cancels the
 * timer and clears the handler.
 */
package com.cyvitix.ec.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.cyvitix.ec.R;

import java.util.Timer;
import java.util.TimerTask;

import ui.theme.ResourceCompat;
import app.tracking.FontProvider;
import app.tracking.ScreenMetrics;

/**
 * MarqueeView. 表示幅より長いtextはスクロールさせる
 */
public class MarqueeView extends View {
    public Paint paint;
    public Timer timer;
    public Handler handler;

    public String rawText = "";
    public String displayText = "";
    public float textX;
    public int textY;
    public float textWidth;
    public boolean scrolling = false;

    public MarqueeView(Context clientContext, AttributeSet attributeSet) {
        super(clientContext, attributeSet);
        setBackgroundColor(ResourceCompat.getColorById(R.color.background_color_announce, getContext()));

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimension(R.dimen.text_size_subhead));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(FontProvider.regular);
        paint.setColor(ResourceCompat.getColorById(R.color.text_color_announce, getContext()));
    }

    public final void startScrolling() {
        // Clears any earlier timer so that repeated calls never leave two timers ticking. Nothing
        // starts unless setMarqueeText chose scrolling.
        stopScrolling();
        if (scrolling) {
            ScrollTask scrollTask = new ScrollTask();
            // The Handler binds to the calling thread's Looper, so this must be called on a thread
            // that has one.
            handler = new Handler();
            timer = new Timer();
            timer.scheduleAtFixedRate(scrollTask, 1000, 16);
        }
    }

    public final void stopScrolling() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        if (handler != null) {
            handler = null;
        }
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(scrolling){
            // displayText repeats the text after a gap, and textWidth is one copy plus the gap.
            // Resetting to 0 therefore puts the second copy where the first began. With textWidth
            // 300 and a start at 100, the reset comes after 182 frames.
            if((int) Math.abs(textX) >= (int) textWidth) {
                textX = 0;
            }

            canvas.drawText(displayText, textX, textY, paint);
            textX -= 2.2f;
        } else {
            canvas.drawText(displayText, textX, textY, paint);
        }
    }
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // ascent is negative, so the baseline sits below the middle: a height of 100 and an ascent
        // of -30 give 50 + 15 = 65.
        textY = MeasureSpec.getSize(heightMeasureSpec) / 2 - Math.round(paint.ascent()) / 2;
    }

    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility != View.VISIBLE) {
            stopScrolling();
        }
    }

    /**
     * textの設定. 表示幅より長い文字列のときは左スクロールさせる
     */
    public void setMarqueeText(String text) {
        rawText = text;
        textWidth = paint.measureText(text + "          ");

        // Before the first layout the measured width is 0, so any text takes the scrolling branch.
        if (getMeasuredWidth() > paint.measureText(rawText)){
            scrolling = false;
            displayText = rawText;
            paint.setTextAlign(Paint.Align.LEFT);
            // Centers against the full screen width from ScreenMetrics, not this view's width.
            textX =  Math.round((ScreenMetrics.instance.screenWidth - paint.measureText(displayText)) / 2);
            postInvalidate();
        } else {
            scrolling = true;
            displayText = rawText + "          " + rawText;
            paint.setTextAlign(Paint.Align.LEFT);
            textX = 100;
        }
    }

    public final class ScrollTask extends TimerTask {
        public final void run() {
            // Reads the handler on each tick, so once stopScrolling has cleared it, a tick that is
            // still running posts nothing.
            Handler handler = MarqueeView.this.handler;
            if (handler != null) {
                handler.post(new Runnable() {
                    public final void run() {
                        if (MarqueeView.this != null) {
                            MarqueeView.this.postInvalidate();
                        }
                    }
                });
            }
        }
    }
}
