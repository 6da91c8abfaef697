package com.cyvitix.ec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollViewクラスの拡張
 * スクロールの有効/無効をコントロールする
 * TouchEventのIntercept処理の制御もする
 * スクロール位置の変化をOnScrollListenerに通知する
 */
public class DetectionScrollView extends ScrollView {
    public boolean scrollingEnabled = true;
    /**
     * Only one listener is held; setting null stops notifications.
     */
    public OnScrollListener scrollListener;

    public interface OnScrollListener {
        void onScrolled(int paramInt1, int paramInt2);
    }

    public DetectionScrollView(Context clientContext, AttributeSet attributeSet) {
        super(clientContext, attributeSet);
    }

    /**
     * When scrolling is disabled, touches still reach child views, but this view neither
     * intercepts nor consumes them.
     */
    public final boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
        if (scrollingEnabled) {
            return super.onInterceptTouchEvent(paramMotionEvent);
        }
        return false;
    }

    /**
     * The listener receives the new and old vertical offsets (t, oldt); horizontal values are not
     * passed on.
     */
    public final void onScrollChanged(int arg1, int paramInt1, int arg3, int paramInt2) {
        super.onScrollChanged(arg1, paramInt1, arg3, paramInt2);
        if (scrollListener != null) {
            scrollListener.onScrolled(paramInt1, paramInt2);
        }
    }

    public final boolean onTouchEvent(MotionEvent paramMotionEvent) {
        if (scrollingEnabled) {
            return super.onTouchEvent(paramMotionEvent);
        }
        return false;
    }

    /**
     * Only touch handling is gated; scrolling from code is not affected by this flag.
     */
    public void setEnableScrolling(boolean paramBoolean) {
        scrollingEnabled = paramBoolean;
    }

    public void setOnScrollListener(OnScrollListener paramOnScrollListener) {
        scrollListener = paramOnScrollListener;
    }
}
