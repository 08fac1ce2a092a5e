/*
 * Sends SDK events to every receiver in a list that is set from outside. publish without a message
 * sends an empty one.
 */
package com.draviza.sdk.event;

import java.util.List;

public class EventPublisher {

    private static final EventPublisher instance = new EventPublisher();

    private List<SDKEventReceiver> receivers;

    public static EventPublisher instance() {
        return instance;
    }

    /** SdkImpl's own list. */
    public void setReceivers(List<SDKEventReceiver> receivers) {
        this.receivers = receivers;
    }

    public void publish(int event) {
        publish(event, "");
    }

    /** In order, on the calling thread. */
    public void publish(int event, String message) {
        // Iterates over a snapshot of the list, so a receiver may change the list while it is
        // being notified without breaking the loop.
        for (SDKEventReceiver receiver : receivers.toArray(new SDKEventReceiver[0])) {
            receiver.onEvent(event, message);
        }
    }
}
