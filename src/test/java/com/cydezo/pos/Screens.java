package com.cydezo.pos;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selderix.dahuapos.R;

import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** What the tests need to drive the screens as a user would. */
public final class Screens {

    private Screens() {
    }

    /** The terminal the app runs on: the printer path needs the I9000S. */
    public static void onTerminal() {
        // Sets Build.MODEL; call this before any activity is built.
        ShadowBuild.setModel("i9000S");
    }

    /** Runs the main looper until the condition holds (the bank tasks answer from a background thread). */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // 20 seconds in all. The condition is checked before any idling, so one that already holds
        // returns without running the looper.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            // Gives background threads time to post their answers to the main looper.
            Thread.sleep(20);
        }
    }

    /** Clicks a button of the popup window shown last, once one with that button shows. */
    public static void clickInPopup(int buttonId) throws Exception {
        await(() -> {
            // Only the latest popup window is checked; an earlier one still showing is never
            // found.
            android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && popup.getContentView().findViewById(buttonId) != null;
        });
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(buttonId).performClick();
    }

    /** The message of the popup that PopUtil shows. */
    public static String popupMessage() {
        if (com.selderix.pos.utils.PopUtil.popupWindow == null) {
            // Empty rather than null when PopUtil has shown nothing, so callers can test length().
            return "";
        }
        return ((TextView) com.selderix.pos.utils.PopUtil.popupWindow.getContentView().findViewById(R.id.message)).getText().toString();
    }

    /** Text of the last msg.ss toast. */
    public static String lastMessage() {
        // Lets a toast that is still queued on the main looper show before it is read.
        ShadowLooper.idleMainLooper();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View message = toast.getView() == null ? null : toast.getView().findViewById(R.id.message);
        // A toast with a custom view is read from its message TextView; any other toast falls back
        // to its plain text.
        return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Types the text key by key into the field. */
    public static void type(Activity activity, int id, String text) {
        TextView field = (TextView) activity.findViewById(id);
        for (char c : text.toCharArray()) {
            // Appends one character at a time, so any text watcher sees each key as it would from
            // the keypad.
            field.append(String.valueOf(c));
        }
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts that the screen shows, one per line. */
    public static String shown(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A hidden view's children are skipped too; texts are gathered depth first in child order.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
