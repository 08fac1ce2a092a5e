/*
 * Receives the device id that LifecycleHelper.fetchDeviceId reads.
 */
package com.draviza.sdk.common.callback;

public interface InitCallback {

    void onResult(String deviceId);
}
