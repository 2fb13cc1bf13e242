/*
 * A plain Switch subclass with the code and XML-inflation constructors; it adds no behaviour of
 * its own.
 */
package com.cydezo.pos.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关按钮
 */
public class CheckSwitchButton extends Switch {

    public CheckSwitchButton(Context context) {
        super(context);
    }

    public CheckSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
