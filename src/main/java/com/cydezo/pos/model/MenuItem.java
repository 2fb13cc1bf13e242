/*
 * Holds a menu entry from one to three strings; missing trailing values become empty strings.
 */
package com.cydezo.pos.model;

public class MenuItem {

    public String Name;
    public String TAG;
    public String Val;

    public MenuItem(String... val) {
        Name = val[0];
        TAG = val.length > 1 ? val[1] : "";
        Val = val.length > 2 ? val[2] : "";
    }

}
