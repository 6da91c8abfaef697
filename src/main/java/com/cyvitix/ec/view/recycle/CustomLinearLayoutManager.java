package com.cyvitix.ec.view.recycle;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The vertical list layout of the product list pages, made without a context (LinearLayoutManager
 * does not use it).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public CustomLinearLayoutManager() {
        super(null);
    }
}
