/*
 * Keeps a static reference to the running Application, set in onCreate, so getInstance returns
 * null until then. Screens are recorded with addActivity, and exit finishes each recorded screen
 * that is not already finishing and then empties the list.
 */
package com.selderix.pos.utils.common;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用基类：记录打开的界面，退出时统一关闭
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * 登录过程用的抬头
     */
    public String longinType;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * 记录打开的界面
     */
    public void addActivity(Activity activity) {
        // Screens already finishing are dropped before the new one is added, so the list does not
        // grow with closed screens. Adding the same screen twice keeps two entries.
        for (Iterator<Activity> it = activities.iterator(); it.hasNext(); ) {
            if (it.next().isFinishing()) {
                it.remove();
            }
        }
        activities.add(activity);
    }

    /**
     * 关闭记录的所有界面
     */
    public void exit() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
