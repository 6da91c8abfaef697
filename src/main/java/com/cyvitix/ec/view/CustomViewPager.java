/*
 * Extends ViewPager with a touchEnabled flag. When the flag is false, the pager neither intercepts
 * nor handles touches, so swiping between pages is blocked while children still receive events.
 */
package com.cyvitix.ec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPagerクラスの拡張
 * スクロールの有効/無効をコントロールする
 * TouchEventのIntercept処理の制御もする
 */
public class CustomViewPager extends ViewPager {

    public boolean touchEnabled = true;

    public CustomViewPager(Context clientContext, AttributeSet attributeSet) {
        super(clientContext, attributeSet);
    }

    /**
     * Returns the swipe flag rather than the View enabled state, because setEnabled below only
     * sets the flag and never calls super.
     */
    public final boolean isEnabled() {
        return touchEnabled;
    }

    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // An IllegalArgumentException from ViewPager's interception is logged, and the touch is
        // then treated as not intercepted.
        try {
            if (touchEnabled) {
                return super.onInterceptTouchEvent(event);
            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    public void setEnabled(boolean enabled) {
        touchEnabled = enabled;
    }
}
