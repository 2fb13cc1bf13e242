package com.printer.task;

import java.util.ArrayList;

/**
 * List Task logic
 */
class ListTask implements Runnable {
    final SwipeDeviceDriver owner;
    final boolean withList;

    ListTask(SwipeDeviceDriver owner, boolean withList) {
        this.owner = owner;
        this.withList = withList;
    }

    @Override
    public void run() {
        try {
            ArrayList in = ChannelHelper.getInstance(owner.deviceHub).list();

            int size = in.size();
            if (withList) {
                ArrayList out = new ArrayList();

                out = in;

                owner.postDataList(size, out);
            } else {
                owner.postDataList(size, new ArrayList());
            }
        } catch (Exception e) {
            owner.postDataList(0, new ArrayList());
            e.printStackTrace();
        }
    }
}
