/*
 * Helpers that change which fragment an activity shows, each as one support-library
 * FragmentTransaction. showFragment hides the current fragment and shows or adds the next one,
 * putting the switch on the back stack so back can undo it. removeFragment and clear drop
 * fragments with commitAllowingStateLoss. Every helper catches and prints its own exceptions
 * instead of throwing.
 */
package com.cydezo.pos.view.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.selderix.pos.utils.log.Log;

import java.util.List;

public class FragUtil {

    /**
     * 切换frag of return
     *
     * @param from      fragOld
     * @param to        fragNew
     */
    public static Fragment showFragment(Fragment from, Fragment to, int container, FragmentActivity activity) {
        try {
            FragmentTransaction tf = activity.getSupportFragmentManager().beginTransaction();
            // Without a previous fragment nothing is hidden and the switch is not put on the back
            // stack, so back cannot undo it.
            if (from == null) { //为页面第一次切换类型，如从Atys切入,或者当前页面全部退出后切换
                Log.printLog("[F-Null]");
                // An already-added fragment is only shown again, so adding it a second time to the
                // container is avoided.
                if (to.isAdded()) {
                    tf.show(to).commit();
                    Log.printLog("F-Show");
                } else {
                    tf.add(container, to).commit();
                    Log.printLog("F-Add");
                }
            } else {
                Log.printLog("[F-Not-Null]");
                // Recording the transaction lets back pop it, which re-shows from and hides or
                // removes to.
                tf.addToBackStack(null);
                if (to.isAdded()) {
                    tf.hide(from).show(to).commit();
                    Log.printLog("F-Hide-Show");
                } else {
                    tf.hide(from).add(container, to).commit();
                    Log.printLog("F-Hide-Add");
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Returned even if the transaction threw, so callers treat it as the current fragment
        // regardless.
        return to;
    }

    public static void removeFragment(Fragment fragment, FragmentActivity activity) {
        try {
            // Allows state loss so removal does not throw after the activity has saved its state.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clear(FragmentActivity activity) {
        try {
            List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
            // The fragment list can contain null entries, which are skipped; all removals go into
            // a single transaction.
            if (fragments != null) {
                FragmentTransaction tf = activity.getSupportFragmentManager().beginTransaction();
                for (Fragment f : fragments) {
                    if (f != null) {
                        tf.remove(f);
                    }
                }
                tf.commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void back(FragmentActivity activity) {
        try {
            // Pops only the latest transaction recorded by showFragment; the pop runs
            // asynchronously on the activity's fragment manager.
            activity.getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
