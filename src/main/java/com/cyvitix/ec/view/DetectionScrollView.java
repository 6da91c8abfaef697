/*
 * Extends ScrollView so that touch scrolling can be switched off with setEnableScrolling, and
 * reports scroll changes to a single OnScrollListener. While scrolling is disabled, both touch
 * hooks return false, so this view neither intercepts nor consumes the gesture.
 */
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
    public OnScrollListener scrollListener;

    public interface OnScrollListener {
        void onScrolled(int scrollY, int oldScrollY);
    }

    public DetectionScrollView(Context clientContext, AttributeSet attributeSet) {
        super(clientContext, attributeSet);
    }

    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (scrollingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        return false;
    }

    /**
     * Runs for any scroll change, but the listener receives only the new and previous vertical
     * offsets.
     */
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrolled(t, oldt);
        }
    }

    public final boolean onTouchEvent(MotionEvent event) {
        if (scrollingEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setEnableScrolling(boolean enabled) {
        scrollingEnabled = enabled;
    }

    /**
     * Holds one listener: a later call replaces the previous listener, and null stops
     * notifications.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
    }
}
