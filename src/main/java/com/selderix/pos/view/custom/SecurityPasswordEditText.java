/*
 * Six-position password box. The digits live in the password builder, never in a visible field. A
 * transparent EditText on top of six dot cells receives touches and keys. Each text change is
 * moved into the builder and the field is cleared. A DEL key press removes the last digit, and
 * showDots redraws one dot per stored character.
 */
package com.selderix.pos.view.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydezo.pos.view.TxtChange;

/**
 * 6位密码框：每输入一位显示一个圆点，输入内容不留在输入框中
 */
public class SecurityPasswordEditText extends FrameLayout {
    /**
     * Sets both the number of dot cells and the maximum password length.
     */
    private static final int LENGTH = 6;
    /**
     * The only copy of the entered digits; getText reads it, and clearSecurityEdit and
     * delTextValue change it.
     */
    private final StringBuilder password = new StringBuilder();
    private final TextView[] dots = new TextView[LENGTH];
    private final EditText securityEdit;

    public SecurityPasswordEditText(Context context) {
        this(context, null);
    }

    public SecurityPasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout dotLayout = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            dots[i] = new TextView(context);
            dots[i].setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives the six cells equal shares of the width.
            dotLayout.addView(dots[i], new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        addView(dotLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 透明输入框覆盖在圆点上，接收触摸和输入
        securityEdit = new EditText(context);
        // Transparent background, text and cursor keep the field invisible while it still takes
        // focus and input.
        securityEdit.setBackgroundColor(Color.TRANSPARENT);
        securityEdit.setTextColor(Color.TRANSPARENT);
        securityEdit.setCursorVisible(false);
        addView(securityEdit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        securityEdit.addTextChangedListener(new TxtChange() {
            @Override
            public void After(String input) {
                // setText("") below calls this listener again with an empty string; this check
                // makes that call do nothing.
                if (input.length() > 0) {
                    securityEdit.setText("");
                    // Appends only as many characters as free places remain: with five stored and
                    // "78" arriving, min(2, 1) keeps just "7".
                    password.append(input, 0, Math.min(input.length(), LENGTH - password.length()));
                    showDots();
                }
            }
        });
        securityEdit.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN counts, so one press deletes one digit and not two. The inner
                // field is always empty, so deletion must come through this key path.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    delTextValue();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 使用数字软键盘输入
     */
    public void setPop(SoftInputPop pop) {
        // The pad types into the inner field, and each key then flows through the listener above.
        // Pad backspace acts on the empty inner field, so removing a digit needs delTextValue.
        pop.attach(securityEdit);
    }

    public EditText getSecurityEdit() {
        return securityEdit;
    }

    public String getText() {
        return password.toString();
    }

    /**
     * 删除最后一位
     */
    public void delTextValue() {
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            showDots();
        }
    }

    public void clearSecurityEdit() {
        password.setLength(0);
        showDots();
    }

    private void showDots() {
        for (int i = 0; i < LENGTH; i++) {
            dots[i].setText(i < password.length() ? "●" : "");
        }
    }
}
