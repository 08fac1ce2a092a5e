/*
 * Public entry point of the SDK: a lazily created singleton whose methods mostly forward the
 * caller's Activity and SDKParams to the SdkImpl singleton. SdkImpl does the work and reports
 * outcomes as published events to registered SDKEventReceiver instances, not as return values.
 * Only pay does its own work here: it picks a payment Activity by class name from the pay_way
 * parameter and launches it. initSdk is where the device id and API session are set up.
 */
package com.draviza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.draviza.sdk.event.SDKEventReceiver;
import com.draviza.sdk.exception.ActivityNullPointerException;
import com.draviza.sdk.param.SDKParams;

public class DraviZaSdk{

    /**
     * Holder idiom: the instance is built the first time defaultSdk touches this class, and class
     * loading ensures only one is created even across threads.
     */
    private static class DraviZaSdkHolder{
        static final DraviZaSdk instance=new DraviZaSdk();
    }

    private DraviZaSdk() { }

    public static DraviZaSdk defaultSdk(){
        return DraviZaSdkHolder.instance;
    }

    /**
     * Only a null activity throws here; missing required params are reported later as published
     * events from inside SdkImpl's device-id callback.
     */
    public void initSdk(final Activity activity, final SDKParams params) throws ActivityNullPointerException {
        SdkImpl.getInstance().init(activity,params);
    }

    public void login(final Activity activity, SDKParams params) throws ActivityNullPointerException{
        SdkImpl.getInstance().login(activity,params);
    }

    public void submitRoleData(final Activity activity, final SDKParams params) throws ActivityNullPointerException {
        SdkImpl.getInstance().submitRoleData(activity,params);
    }

    /**
     * Throws before any Activity starts if activity is null (ActivityNullPointerException), params
     * are null, pay_way is absent, or pay_way is not one of the four values handled below.
     */
    public void pay(Activity activity, SDKParams sdkParams) throws ActivityNullPointerException {
        SdkImpl.getInstance().checkActivity(activity);
        if(sdkParams == null){
            throw new IllegalArgumentException("sdkParams can't be null");
        }
        String payWay = sdkParams.get("pay_way",null);
        if(payWay == null){
            throw new IllegalArgumentException("PAY_WAY can't be null");
        }
        // The target is named by a class-name string, so this class compiles without referencing
        // the payment Activity classes.
        Intent payIntent = new Intent();
        switch (payWay) {
            case "google":
                payIntent.setClassName(activity, "com.draviza.sdk.pay.google.GooglePayActivity");
                break;
            case "samsung":
                payIntent.setClassName(activity, "com.draviza.sdk.pay.samsung.SamsungPayActivity");
                break;
            case "onestore":
                payIntent.setClassName(activity, "com.draviza.sdk.pay.onestore.OneStorePayActivity");
                break;
            case "onestore_v5":
                payIntent.setClassName(activity, "com.draviza.sdk.pay.onestore.IapOneStorePayActivity");
                break;
            default:
                throw new IllegalArgumentException("PAY_WAY must be choose");
        }
        payIntent.putExtra("sdk_params", new SDKParams(sdkParams));
        activity.startActivity(payIntent);
    }

    public void logout(Activity activity,SDKParams sdkParams) throws ActivityNullPointerException {
        SdkImpl.getInstance().logout(activity,sdkParams);
    }

    public void openCafe(Activity activity) {
    }

    public void openCustomerService(Activity activity,SDKParams sdkParams) throws ActivityNullPointerException {
        SdkImpl.getInstance().openCustomerService(activity,sdkParams);
    }

    public void openAccountCenter(final Activity activity,SDKParams sdkParams) throws ActivityNullPointerException {
        SdkImpl.getInstance().openAccountCenter(activity,sdkParams);
    }

    public void startSocialActivity(final Activity activity, SDKParams sdkParams) throws ActivityNullPointerException {
        SdkImpl.getInstance().startSocialActivity(activity,sdkParams);
    }

    /**
     * Besides adding the caller's receiver, each call also replaces SdkImpl's reflectively loaded
     * internal receiver.
     */
    public void registerSDKEventReceiver(SDKEventReceiver eventReceiver) {
        SdkImpl.getInstance().registerEventReceiver(eventReceiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver eventReceiver) {
        SdkImpl.getInstance().unregisterEventReceiver(eventReceiver);
    }

    /**
     * Neither float-window method touches UI directly; SdkImpl only publishes an event code that
     * receivers act on.
     */
    public void hiddenFloatWindow() {
        SdkImpl.getInstance().hideFloatWindow();
    }

    public void showFloatWindow() {
        SdkImpl.getInstance().showFloatWindow();
    }

    public void addLogEvent(Activity activity, String event, Bundle param) {
        SdkImpl.getInstance().addLogEvent(activity,event,param);
    }
}
