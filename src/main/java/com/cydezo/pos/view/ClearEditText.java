/*
 * Shows a clear icon at the right of an EditText while it is enabled, focused, non-empty and
 * allowed to clear. Tapping that icon empties the text. Every state change (focus, text, enabled,
 * setClear) recomputes the icon through updateClearIcon.
 */
package com.cydezo.pos.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：获得焦点且有内容时右侧显示清除图标，点击清空
 */
public class ClearEditText extends EditText {
    private Drawable clearDrawable;
    private boolean clear = true;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 2 is the right-hand drawable, so an icon set in XML is reused; otherwise a system
        // close icon is loaded.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel, null);
        }
        // Bounds are needed because setCompoundDrawables draws with each drawable's own bounds.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearIcon();
    }

    /**
     * 是否允许清除
     */
    public void setClear(boolean clear) {
        this.clear = clear;
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Hit test for the icon band: x must lie between width - totalPaddingRight and width -
        // paddingRight. For example, width 400, paddingRight 10 and totalPaddingRight 60 give 340
        // < x < 390.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        updateClearIcon();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        updateClearIcon();
    }

    private void updateClearIcon() {
        if (clearDrawable == null) {
            return; // 父类构造中回调时尚未初始化
        }
        boolean show = clear && isEnabled() && isFocused() && length() > 0;
        Drawable[] d = getCompoundDrawables();
        // Only the right-hand slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(d[0], d[1], show ? clearDrawable : null, d[3]);
    }
}
