/*
 * Keeps a field formatted as an amount with two decimals, reading every typed digit as fen.
 */
package com.selderix.pos.view.custom;

import android.widget.EditText;

import com.cydezo.pos.view.TxtChange;

/**
 * 金额输入：输入的数字按分计，显示为"元.角分"（如依次输入1、2、3显示1.23）
 */
public class MyEditChangeListener extends TxtChange {
    private EditText editText;

    public MyEditChangeListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void After(String text) {
        // Strips non-digits and leading zeros; padding to three digits below gives at least
        // "0.xx". Example: "0.123" becomes "123", then "1.23". An empty field becomes "0.00".
        String digits = text.replaceAll("[^0-9]", "").replaceFirst("^0+", "");
        while (digits.length() < 3) {
            digits = "0" + digits;
        }
        String amt = digits.substring(0, digits.length() - 2) + "." + digits.substring(digits.length() - 2);
        if (!amt.equals(text)) {
            editText.setText(amt); // 再次回调时内容已一致，不再改写
            editText.setSelection(amt.length());
        }
    }
}
