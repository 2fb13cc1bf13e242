/*
 * Receives connection events from the driver connected in ConnectTask and forwards each one to the
 * owner's communication dispatcher as a connection change.
 */
package com.pos.flow;

import android.os.Handler;

import com.pos.sdk.ConnectionEvent;
import com.pos.sdk.event.ResultListener;

class ConnectCallback implements ResultListener<ConnectionEvent> {
    final ConnectTask task;

    ConnectCallback(ConnectTask task) {
        this.task = task;
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void onConnected(ConnectionEvent bleStatus, Handler handler) {
        task.owner.communicationDispatcher.onConnectionChanged();
    }

}
