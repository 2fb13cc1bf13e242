/*
 * Number pad in a PopupWindow at the bottom of the activity window. It types into whichever
 * EditText last called showWindow, replacing any selection. Enter, cancel and backspace go to the
 * listener first. Cancel closes the pad and backspace deletes only when the listener returns
 * false. attach wires a field so that touching it hides the system keyboard and opens this pad.
 * One pad can serve several fields; editText records the current one.
 */
package com.selderix.pos.view.custom;

import android.app.Activity;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * 数字软键盘：在界面底部弹出，按键输入到当前输入框；
 * 确认键回调 onPress，取消键、退格键先交给监听处理（返回 false 时关闭键盘、删除光标前一位）
 */
public class SoftInputPop {
    private static final String BACK = "退格";
    private static final String CANCEL = "取消";
    private static final String ENTER = "确认";
    /**
     * Four rows; the last holds only the enter key, which its weight stretches to the full width.
     */
    private static final String[][] KEYS = {
            {"1", "2", "3", BACK},
            {"4", "5", "6", CANCEL},
            {"7", "8", "9", "0"},
            {ENTER}};

    private final Activity activity;
    private final onEnterKeyPressListener listener;
    private final PopupWindow popupWindow;
    /**
     * Set by showWindow, and null until then, in which case typing and deletion keys do nothing.
     */
    private EditText editText;

    /**
     * @param layout   键盘所在界面的布局（键盘弹出在该界面窗口的底部）
     * @param listener 按键监听
     */
    public SoftInputPop(Activity activity, int layout, onEnterKeyPressListener listener) {
        this(activity, layout, 0, listener);
    }

    /**
     * @param type 1 为大键盘（如金额输入），其余为普通键盘
     */
    public SoftInputPop(Activity activity, int layout, int type, onEnterKeyPressListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Key height in dp turned into pixels for this screen's density: 72 dp for type 1,
        // otherwise 52 dp.
        int keyHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, type == 1 ? 72 : 52,
                activity.getResources().getDisplayMetrics());
        LinearLayout keyboard = new LinearLayout(activity);
        keyboard.setOrientation(LinearLayout.VERTICAL);
        for (String[] row : KEYS) {
            LinearLayout line = new LinearLayout(activity);
            // key is final so each click handler keeps its own label.
            for (final String key : row) {
                Button button = new Button(activity);
                button.setText(key);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                line.addView(button, new LinearLayout.LayoutParams(0, keyHeight, 1));
            }
            keyboard.addView(line);
        }
        popupWindow = new PopupWindow(keyboard, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Called on every dismissal, including dismissPop; the returned boolean is not
                // used.
                SoftInputPop.this.listener.onDismiss();
            }
        });
    }

    /**
     * 为输入框弹出键盘（已弹出时改为输入到该输入框）
     */
    public void showWindow(EditText ed) {
        editText = ed;
        // Moves the cursor only when the field newly gains focus and has no selected range. A
        // selection made before the pad opens is kept, so the next key replaces it.
        if (!ed.isFocused() && ed.requestFocus() && ed.getSelectionStart() == ed.getSelectionEnd()) {
            ed.setSelection(ed.length()); // 新获得焦点时光标移到末尾（全选时保留全选）
        }
        // When the pad is already up, only the target field changes and the popup is not shown
        // again.
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }

    public void dismissPop() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 当前输入的输入框
     */
    EditText getEditText() {
        return editText;
    }

    /**
     * 输入框改用本键盘：触摸时收起系统输入法并弹出本键盘
     */
    void attach(final EditText ed) {
        // Stops the system keyboard from appearing when the field gains focus.
        ed.setShowSoftInputOnFocus(false);
        ed.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(v.getWindowToken(), 0);
                    showWindow(ed);
                }
                // Returning false lets the EditText still handle the touch, so focus and cursor
                // placement work as usual.
                return false;
            }
        });
    }

    private void onKey(String key) {
        // Checked first, so enter never types into the field.
        if (ENTER.equals(key)) {
            listener.onPress();
            return;
        }
        if (CANCEL.equals(key)) {
            // The pad closes only when the listener did not handle cancel.
            if (!listener.onCancel()) {
                dismissPop();
            }
            return;
        }
        // A backspace the listener handled ends here; with no target field, no key can edit
        // anything.
        if ((BACK.equals(key) && listener.onBackspace()) || editText == null) {
            return;
        }
        Editable text = editText.getText();
        // Selection ends can come in either order and are -1 without a cursor. min/max and the
        // clamp to 0 give a valid range.
        int start = Math.max(Math.min(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        int end = Math.max(Math.max(editText.getSelectionStart(), editText.getSelectionEnd()), 0);
        if (!BACK.equals(key)) {
            // A digit replaces the selection, or is inserted at the cursor when start equals end:
            // "123" with the cursor at 3 and key "4" gives "1234".
            text.replace(start, end, key);
        } else if (start != end) {
            // Backspace with a selection removes the whole selection: "1234" with 1..3 selected
            // leaves "14".
            text.delete(start, end);
        } else if (start > 0) {
            // With only a cursor, the character before it is removed; at position 0 nothing
            // happens.
            text.delete(start - 1, start);
        }
    }

    public interface onEnterKeyPressListener {
        /** 确认键 */
        void onPress();

        /** 取消键，返回 true 表示已处理，false 时关闭键盘 */
        boolean onCancel();

        /** 退格键，返回 true 表示已处理，false 时删除光标前一位 */
        boolean onBackspace();

        /** 键盘关闭 */
        boolean onDismiss();
    }
}
