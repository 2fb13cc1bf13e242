/*
 * Adapter over TextWatcher. The before and during hooks do nothing, and after every change After
 * receives the complete new text as a String.
 */
package com.cydezo.pos.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 输入框内容改变后回调 After(新内容)
 */
public abstract class TxtChange implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        After(s.toString());
    }

    public abstract void After(String text);
}
