// Stand-in for handmark's com.handmark.pulltorefresh.library PullToRefreshListView (Android-PullToRefresh library, not served).
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * A ListView under a refresh header. As in the library, the header is the list's first row,
 * so item positions in the ListView's listeners start at 1.
 */
public class PullToRefreshListView extends LinearLayout {
    private final ListView listView;
    private final ProgressBar header;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        listView = new ListView(context);
        header = new ProgressBar(context);
        header.setVisibility(View.GONE);
        listView.addHeaderView(header, null, false);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ListView getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /** Ends a refresh: hides the header's progress. */
    public void onRefreshComplete() {
        header.setVisibility(View.GONE);
    }
}
