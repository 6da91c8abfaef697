package com.cyvitix.ec.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The remove button of a product row in the wish list.
 */
public class DeleteImageButton extends AppCompatImageButton {
    public DeleteImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
