/*
 * Calls EnterKey with the view's id on an Enter key press.
 */
package com.cydezo.pos.view;

import android.view.KeyEvent;
import android.view.View;

public abstract class OnKeyEnter implements View.OnKeyListener {
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean bool = false;
        if (KeyEvent.KEYCODE_ENTER == keyCode) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                EnterKey(v.getId());
            }
            // Both down and up Enter events are consumed; other keys pass through.
            bool = true;
        }
        return bool;
    }


    public abstract void EnterKey(int id);

}
