/*
 * TextView subclass whose single inflation constructor hands the context and attributes straight
 * to TextView and adds nothing else.
 */
package com.fenrebex.start12;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView of the app's layouts.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
