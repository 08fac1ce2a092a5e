/*
 * Listener for SDK events, each given as a number and a message, plus a detach call.
 */
package com.draviza.sdk.event;

public interface SDKEventReceiver {

    void onEvent(int event, String message);

    void detach();
}
