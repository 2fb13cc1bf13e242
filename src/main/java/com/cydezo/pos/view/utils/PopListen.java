/*
 * Dismisses a PopupWindow on a touch outside it or on a press of the menu key. The same object
 * serves as both touch and key listener around the one stored window.
 */
package com.cydezo.pos.view.utils;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class PopListen implements View.OnTouchListener, View.OnKeyListener {

    /**
     * The window that both listeners dismiss.
     */
    private final PopupWindow  popupWindowtemp;

    public PopListen(PopupWindow popupWindowtemp) {
        this.popupWindowtemp = popupWindowtemp;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popupWindowtemp.dismiss();
        }
        // Returning false lets other handlers still see the touch, including the outside touch
        // that dismissed the window.
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                popupWindowtemp.dismiss();
                // Consumes the menu press so it doesn't also reach the activity; all other keys
                // and key-up events pass through.
                return true;
            }
        }
        return false;
    }

}
