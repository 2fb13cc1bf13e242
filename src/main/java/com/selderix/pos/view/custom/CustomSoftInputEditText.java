/*
 * An EditText that takes input from the SoftInputPop number pad instead of the system keyboard,
 * once initEditText has been called with a pad.
 */
package com.selderix.pos.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 使用数字软键盘 SoftInputPop 输入的输入框
 */
public class CustomSoftInputEditText extends EditText {

    public CustomSoftInputEditText(Context context) {
        super(context);
    }

    public CustomSoftInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 触摸时收起系统输入法，弹出 pop 输入到本输入框
     */
    public void initEditText(SoftInputPop pop) {
        // attach turns off the system keyboard on focus and opens the pad on touch.
        pop.attach(this);
    }
}
