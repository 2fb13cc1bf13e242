/*
 * Builds the main menu screen. onCreate loads the main_menu layout, sets up the title bar with the
 * back control hidden, and then looks up the grid view that subclasses fill with menu entries.
 */
package com.selderix.pos.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.selderix.pos.R;

import java.util.Timer;

public class BaseMainMenuActivity extends BaseActivity {
    protected GridView gridview;
    public Timer operTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_menu);
        initTitle();
        init();
    }

    @Override
    public void initTitle() {
        // The back control is hidden before the base title setup runs, because the main menu is
        // the top screen and has nothing to go back to.
        findViewById(R.id.back).setVisibility(View.INVISIBLE);
        super.initTitle();
    }

    @Override
    protected void init() {
        gridview = (GridView) findViewById(R.id.gridview);
    }
}
