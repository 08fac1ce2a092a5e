/*
 * Singleton that does the work behind the public SDK facade. It validates init params, keeps the
 * device id and sender id, configures Crashlytics and the API layer, launches the account,
 * customer-service, account-center and social screens, clears the stored user on logout, and
 * forwards analytics events to AppsFlyer, Facebook and Firebase. Outcomes are published as
 * numbered events through EventPublisher, which the constructor gives this instance's
 * eventReceivers list. Registering or unregistering a receiver also swaps an internal receiver
 * created by reflection.
 */
package com.draviza.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.appsflyer.AppsFlyerLib;
import com.draviza.sdk.api.ApiManager;
import com.draviza.sdk.api.ApiSession;
import com.draviza.sdk.api.model.GameInfo;
import com.draviza.sdk.api.model.MAPIUser;
import com.draviza.sdk.api.model.OpenType;
import com.draviza.sdk.debug.DebugLog;
import com.draviza.sdk.common.BbgSocialActivity;
import com.draviza.sdk.common.MAPIAccountActivity;
import com.draviza.sdk.common.callback.InitCallback;
import com.draviza.sdk.customerservice.MAPICustomerServiceActivity;
import com.draviza.sdk.util.LifecycleHelper;
import com.draviza.sdk.util.ResourceUtil;
import com.draviza.sdk.util.UserStore;
import com.draviza.sdk.event.EventPublisher;
import com.draviza.sdk.event.SDKEventReceiver;
import com.draviza.sdk.exception.ActivityNullPointerException;
import com.draviza.sdk.lib.network.NetworkClient;
import com.draviza.sdk.param.SDKParams;
import com.crashlytics.android.Crashlytics;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdkImpl{

    /**
     * This is a private constructor to disable new instance at external.
     */
    private SdkImpl() { EventPublisher.instance().setReceivers(eventReceivers); }

    /**
     * Set only at the end of a successful init callback; getDeviceId returns "" until then.
     */
    private String deviceId;

    /**
     * Internal receiver created by reflection in registerEventReceiver; null until the first
     * successful creation.
     */
    private SDKEventReceiver dravizaEventReceiver = null;

    /**
     * The synchronized wrapper serialises single add and remove calls from different threads;
     * iterating it still needs locking on the list.
     */
    private List<SDKEventReceiver> eventReceivers = Collections.synchronizedList(new ArrayList<SDKEventReceiver>());

    /**
     * Read from the gcm_defaultSenderId string resource during init; getSenderId returns "" before
     * that.
     */
    private String senderId;

    //初始化SDK
    void init(final Activity activity, final SDKParams params) throws ActivityNullPointerException {
        checkActivity(activity);
        LifecycleHelper.fetchDeviceId(activity, new InitCallback() {
            @Override
            public void onResult(String deviceId) {
                // Validation runs inside the callback, not before fetchDeviceId, so a null params
                // is thrown from the callback instead of from init.
                if(params == null){
                    throw new IllegalArgumentException("sdkParams can't be null");
                }
                // 游戏大区
                String gameRegion = params.get("game_region","");
                // game_region, gameId and packageId are required and checked in that order. The
                // first empty one publishes code 2 with a message naming it and ends init, so
                // Crashlytics, ApiManager and code 1 never run. Example: game_region "asia" with
                // gameId "" publishes the GAME_ID message and stops.
                if("".equals(gameRegion)){
                    EventPublisher.instance().publish(2, "please set SDKParamKey.GAME_REGION param");
                    return;
                }
                // 游戏渠道
                String gameChannel = params.get("game_channel","1");
                // 游戏ID
                String gameId = params.get("gameId","");
                if("".equals(gameId)){
                    EventPublisher.instance().publish(2, "please set SDKParamKey.GAME_ID param");
                    return;
                }
                // 资源id
                String packageId = params.get("packageId","");
                if("".equals(packageId)){
                    EventPublisher.instance().publish(2, "please set SDKParamKey.PACKAGE_ID param");
                    return;
                }
                senderId = activity.getString(ResourceUtil.getStringId(activity, "gcm_defaultSenderId"));

                // 是否开启用户协议
                boolean isAgreementEnable = params.get("agreement_enable", false);
                UserStore.setAgreementEnable(activity,isAgreementEnable);
                if(isAgreementEnable){
                    // 主站服务条款地址
                    String serverAgreementUrl = params.get("server_agreement_url","");

                    // 主站隐私条款地址
                    String privacyAgreementUrl = params.get("privacy_agreement_url","");
                    UserStore.setServerAgreementUrl(activity,serverAgreementUrl);
                    UserStore.setPrivacyAgreementUrl(activity,privacyAgreementUrl);
                }

                // 游客登陆权限设置
                boolean isGuestLoginEnable = params.get("guest_login_enable",true);
                UserStore.setGuestLoginEnable(activity,isGuestLoginEnable);

                // 是否开启测试服
                boolean isTestServerEnable = params.get("test_server_enable",false);
                // The OR means init can turn debug logging on but never off.
                DebugLog.setDebug(isTestServerEnable || DebugLog.isDebug());

                // With the test server enabled, Crashlytics is built with debuggable(true);
                // otherwise it uses the default setup.
                if(isTestServerEnable){
                    Fabric.with(new Fabric.Builder(activity)
                            .kits(new Crashlytics())
                            .debuggable(true)  // Enables Crashlytics debugger
                            .build());
                }else{
                    Fabric.with(activity, new Crashlytics());
                }

                // Stored only after every required param passes, so a failed init leaves
                // getDeviceId returning "".
                SdkImpl.this.deviceId = deviceId;

                GameInfo gameInfo = new GameInfo();
                gameInfo.setGameId(gameId);
                gameInfo.setGameRegion(gameRegion);
                String afuid = AppsFlyerLib.getInstance().getAppsFlyerUID(activity);
                gameInfo.setAppsflyerId(afuid);
                gameInfo.setGameChannel(gameChannel);
                gameInfo.setGameRegion(gameRegion);
                gameInfo.setPackageId(packageId);
                gameInfo.setDeviceId(SdkImpl.this.deviceId);
                // sdk_version defaults to "1" and server_address to "" when missing.
                gameInfo.setVersionId(params.get("sdk_version","1"));

                ApiManager.getInstance().init(gameInfo,params.get("server_address",""));

                // Code 1 is published after ApiManager.init and before ApiSession.init and
                // activity tracking.
                EventPublisher.instance().publish(1);

                LifecycleHelper.onSdkReady(activity);

                ApiSession.getInstance().init(activity);

                LifecycleHelper.trackActivity(activity);
            }
        });
    }

    /**
     * params is not read; login just opens the account Activity and tracks the caller.
     */
    public void login(final Activity activity, SDKParams params) throws ActivityNullPointerException {
        checkActivity(activity);
        Intent intent = new Intent(activity, MAPIAccountActivity.class);
        activity.startActivity(intent);
        LifecycleHelper.trackActivity(activity);
    }

    //向后台发送角色信息
    void submitRoleData(final Activity activity, final SDKParams params) throws ActivityNullPointerException {
        checkActivity(activity);
        if(params == null){
            throw new IllegalArgumentException("sdkParams can't be null");
        }

        String roleId = params.get("role_id","");
        String roleName = params.get("role_name","");
        String roleLevel = params.get("role_level","");
        String zoneId = params.get("zone_id","");
        String zoneName = params.get("zone_name","");

        ApiSession.getInstance().submitRoleData(activity,roleId,roleName,zoneId,zoneName,roleLevel);
    }


    public void openCustomerService(Activity activity, SDKParams sdkParams) throws ActivityNullPointerException {
        checkActivity(activity);
        // Both customer service and the account center need a stored user; without one a short
        // toast is shown and no Activity starts.
        MAPIUser user = UserStore.getUser(activity);
        if(user == null){
            Toast.makeText(activity,activity.getString(R.string.bbg_tips_account_exception),Toast.LENGTH_SHORT).show();
        }else{
            Intent customerServiceIntent = new Intent(activity, MAPICustomerServiceActivity.class);
            customerServiceIntent.putExtra("sdk_params",new SDKParams(sdkParams));
            activity.startActivity(customerServiceIntent);
        }
    }

    public void openAccountCenter(Activity activity,SDKParams sdkParams) throws ActivityNullPointerException {
        checkActivity(activity);
        MAPIUser user = UserStore.getUser(activity);
        if(user == null){
            Toast.makeText(activity,activity.getString(R.string.bbg_tips_account_exception),Toast.LENGTH_SHORT).show();
        }else{
            Intent accountIntent = new Intent();
            // The account center is named by class-name string, like the payment screens.
            accountIntent.setClassName(activity,"com.draviza.sdk.draviza.AccountCenterActivity");
            accountIntent.putExtra("sdk_params",new SDKParams(sdkParams));
            activity.startActivity(accountIntent);
        }
    }

    public void startSocialActivity(final Activity activity, SDKParams sdkParams) throws ActivityNullPointerException {
        checkActivity(activity);

        Intent socialIntent = new Intent(activity, BbgSocialActivity.class);
        socialIntent.putExtra("sdk_params",new SDKParams(sdkParams));
        activity.startActivity(socialIntent);
    }

    /**
     * With no stored user, code 14 is published. DEVICE, DRAVIZA and GOOGLE users are cleared from
     * UserStore directly. FACEBOOK users are also logged out of LoginManager first. Any other open
     * type keeps its stored user, though the session is still cleared and code 13 is published.
     * Any exception is printed and published as code 14 with its message.
     */
    public void logout(Activity activity, SDKParams sdkParams) throws ActivityNullPointerException {
        checkActivity(activity);
        try{
            MAPIUser user = UserStore.getUser(activity);
            if(user == null){
                EventPublisher.instance().publish(14,"帐号已登出");
            }else{
                String openType = user.getOpenType();
                if(OpenType.DEVICE.equals(openType) || OpenType.DRAVIZA.equals(openType) || OpenType.GOOGLE.equals(openType)){
                    UserStore.setUser(activity, null);
                }else if(OpenType.FACEBOOK.equals(openType)){
                    LoginManager.getInstance().logOut();
                    UserStore.setUser(activity,null);
                }
                UserStore.clearSession(activity);
                EventPublisher.instance().publish(13);
            }
        }catch(Exception e){
            e.printStackTrace();
            EventPublisher.instance().publish(14,e.getMessage());
        }
    }

    public String getSenderId() {
        return senderId == null ? "" : senderId;
    }

    private static class SdkImplHolder {
        static final SdkImpl instance = new SdkImpl();
    }

    /**
     * @return SdkImplHolder.instance
     */
    public static SdkImpl getInstance() {
        return SdkImplHolder.instance;
    }

    /**
     * Exists for its throw; when it returns, the result is always true.
     */
    boolean checkActivity(Activity activity) throws ActivityNullPointerException {
        if(activity == null){
            throw new ActivityNullPointerException("activity can't be null");
        }
        return true;
    }

    public String getDeviceId() {
        return deviceId==null?"":deviceId;
    }

    /**
     * Shows or hides nothing itself: codes 32 and 33 are left to whichever receivers handle them.
     */
    public void showFloatWindow() {
        EventPublisher.instance().publish(32);
    }

    public void hideFloatWindow() {
        EventPublisher.instance().publish(33);
    }

    /**
     * Adds the caller's receiver if non-null, removes and detaches the previous internal receiver,
     * then creates a fresh one and appends it. Example: registering A then B gives [A, D1], then
     * [A, B, D2], with D1 detached.
     */
    void registerEventReceiver(SDKEventReceiver eventReceiver) {
        if(eventReceiver != null){
            eventReceivers.add(eventReceiver);
        }
        if(eventReceivers.remove(dravizaEventReceiver)){
            dravizaEventReceiver.detach();
        }
        try {
            // If the class is missing or cannot be instantiated, the stack trace is printed and no
            // new internal receiver is added.
            dravizaEventReceiver = SDKEventReceiver.class.cast(Class.forName("com.draviza.sdk.draviza.DravizaEventReceiver").newInstance());
            if(dravizaEventReceiver != null){
                eventReceivers.add(dravizaEventReceiver);
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 34 is published while the internal receiver is still in the list, so it receives the
     * code before it is removed and detached. The network client is then shut down.
     */
    void unregisterEventReceiver(SDKEventReceiver eventReceiver) {
        if(eventReceiver!=null){
            eventReceivers.remove(eventReceiver);
            eventReceiver.detach();
        }
        if(dravizaEventReceiver != null){
            EventPublisher.instance().publish(34);
            eventReceivers.remove(dravizaEventReceiver);
            dravizaEventReceiver.detach();
        }
        if(NetworkClient.getInstance()!=null){
            NetworkClient.getInstance().shutdown();
        }
    }

    /**
     * Five known event names are mapped to the names each library uses; any other name is passed
     * unchanged to all three. Example: "event_level_achieved" becomes af_level_achieved,
     * fb_mobile_level_achieved and level_up.
     */
    public void addLogEvent(Activity activity, String eventFirebase, Bundle param) {
        String eventAppsFlyer = eventFirebase;
        String eventAppEvents = eventFirebase;
        switch (eventFirebase) {
            case "event_complete_registration":
                eventAppsFlyer = "af_complete_registration";
                eventAppEvents = "fb_mobile_complete_registration";
                eventFirebase = "sign_up";
                break;
            case "event_tutorial_completion":
                eventAppsFlyer = "af_tutorial_completion";
                eventAppEvents =  "fb_mobile_tutorial_completion";
                eventFirebase = "tutorial_complete";
                break;
            case "event_level_achieved":
                eventAppsFlyer = "af_level_achieved";
                eventAppEvents = "fb_mobile_level_achieved";
                eventFirebase = "level_up";
                break;
            case "event_achievement_unlocked":
                eventAppsFlyer = "af_achievement_unlocked";
                eventAppEvents = "fb_mobile_achievement_unlocked";
                eventFirebase = "unlock_achievement";
                break;
            case "event_rated":
                eventAppsFlyer = "af_rate";
                eventAppEvents = "fb_mobile_rate";
                eventFirebase = "post_score";
                break;
        }
        // AppsFlyer takes a Map, so each Bundle value is read with getString(key, ""); absent or
        // non-String values become "". Facebook and Firebase receive the original Bundle
        // unchanged.
        Map<String,Object> eventMap = new HashMap<>();
        for (String key:param.keySet()) {
            eventMap.put(key,param.getString(key,""));
        }
        AppsFlyerLib.getInstance().trackEvent(activity,eventAppsFlyer,eventMap);

        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent(eventAppEvents, param);

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
        firebaseAnalytics.logEvent(eventFirebase, param);

        DebugLog.log("eventAppsFlyer:"+eventAppsFlyer+",eventAppEvents;"+eventAppEvents+",eventFirebase:"+eventFirebase+",bundle:"+param.toString());
    }

}
