/*
 * Number pad for the password input. It turns its two-method listener into SoftInputPop's
 * four-method one: enter and cancel are forwarded, backspace keeps the default deletion and
 * dismiss is ignored.
 */
package com.selderix.pos.view.custom;

import android.app.Activity;
import android.widget.EditText;

/**
 * 密码数字软键盘（PassEditText 用）：确认键回调 onPress，取消键回调 onCancel
 */
public class PosSoftInputPop extends SoftInputPop {

    public PosSoftInputPop(Activity activity, int layout, final onEnterKeyPressListener listener) {
        super(activity, layout, new SoftInputPop.onEnterKeyPressListener() {
            @Override
            public void onPress() {
                listener.onPress();
            }

            @Override
            public boolean onCancel() {
                return listener.onCancel();
            }

            @Override
            public boolean onBackspace() {
                // false leaves deletion to SoftInputPop, which removes the character before the
                // cursor.
                return false;
            }

            @Override
            public boolean onDismiss() {
                return false;
            }
        });
    }

    public void shwoWindow(EditText ed) {
        // Only calls showWindow.
        showWindow(ed);
    }

    /**
     * 键盘当前是否为该输入框输入
     */
    public boolean isShowEditTextEqual(EditText ed) {
        // Compares object identity, so it is true only when the pad is typing into this same
        // field.
        return getEditText() == ed;
    }

    public interface onEnterKeyPressListener {
        /** 确认键 */
        void onPress();

        /** 取消键，返回 true 表示已处理，false 时关闭键盘 */
        boolean onCancel();
    }
}
