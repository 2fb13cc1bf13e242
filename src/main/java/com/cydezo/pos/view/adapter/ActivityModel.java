/*
 * Mutable holder with public fields: the Activity class to open, an int image id and a display
 * name.
 */
package com.cydezo.pos.view.adapter;

/**
 * 菜单项：目标界面、图标、名称
 */
public class ActivityModel {
    public Class<?> activity;
    public int imageId;
    public String name;

    public ActivityModel(Class<?> activity, int imageId, String name) {
        this.activity = activity;
        this.imageId = imageId;
        this.name = name;
    }
}
