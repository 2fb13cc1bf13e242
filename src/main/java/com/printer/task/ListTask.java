/*
 * Runnable that fetches the channel list for the owner's hub and posts its size to the owner,
 * passing the list itself only when withList is true.
 */
package com.printer.task;

import com.b.ums.driver.Me30Driver;
import com.b.ums.driver.ChannelHelper;
import java.util.ArrayList;

/**
 * List Task logic
 */
public class ListTask implements Runnable {
    final Me30Driver owner;
    final boolean withList;

    public ListTask(Me30Driver owner, boolean withList) {
        this.owner = owner;
        this.withList = withList;
    }

    @Override
    public void run() {
        try {
            ArrayList in = ChannelHelper.obtain(owner.deviceHub).list();

            int size = in.size();
            if (withList) {
                ArrayList out = new ArrayList();

                // The empty list created above is discarded; out refers to the list object
                // returned by list().
                out = in;

                owner.postDataList(size, out);
            } else {
                owner.postDataList(size, new ArrayList());
            }
        } catch (Exception e) {
            // On any failure the owner still gets a post, with size 0 and an empty list.
            owner.postDataList(0, new ArrayList());
            e.printStackTrace();
        }
    }
}
