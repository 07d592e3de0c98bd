/*
 * Stand-in for the vivo union SDK's channel-info answer: run on the main thread, it hands the
 * result to every callback waiting in the manager and empties the queue.
 */
package com.vivo.unionsdk.a;

import com.vivo.unionsdk.open.ChannelInfoCallback;

class d implements Runnable {
    private final b manager;
    private final String result;

    d(b manager, String result) {
        this.manager = manager;
        this.result = result;
    }

    @Override
    public void run() {
        while (!manager.式.isEmpty()) {
            ((ChannelInfoCallback) manager.式.remove(0)).onReadResult(result);
        }
    }
}
