/*
 * Button subclass that adds nothing: its one constructor only passes the inflation context and
 * attributes to Button.
 */
package com.fenrebex.start12;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the app's layouts.
 */
public class CustomButton extends Button {

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
