/*
 * Robolectric tests that drive the SDK against a local BackendServer and record what reaches a
 * registered receiver. The test class is itself the receiver and keeps each event number, the last
 * message and whether detach was called. Network replies come back on a background thread and are
 * posted to the main looper, so tests idle the looper, or poll with waitFor, before asserting.
 */
package com.draviza.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.*;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.draviza.sdk.api.model.*;
import com.draviza.sdk.common.*;
import com.draviza.sdk.customerservice.MAPICustomerServiceActivity;
import com.draviza.sdk.event.SDKEventReceiver;
import com.draviza.sdk.exception.ActivityNullPointerException;
import com.draviza.sdk.lib.network.NetworkClient;
import com.draviza.sdk.param.SDKParams;
import com.draviza.sdk.util.UserStore;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.Callable;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DraviZaSdkTest implements SDKEventReceiver {

    /**
     * Static, so the server starts once and every test shares it, including its stored accounts,
     * tokens and roles.
     */
    private static String server;
    private final DraviZaSdk sdk = DraviZaSdk.defaultSdk();
    private final List<Integer> events = new ArrayList<>();
    private String message;
    private boolean detached;
    private Activity activity;

    public void onEvent(int event, String message) {
        events.add(event);
        this.message = message;
    }

    public void detach() {
        detached = true;
    }

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            // Port 0 lets the system pick a free port, and the trailing slash lets paths such as
            // login be appended directly.
            server = "http://127.0.0.1:" + BackendServer.start(0).getAddress().getPort() + "/";
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Fixes ANDROID_ID so that device-id assertions have a known value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        sdk.registerSDKEventReceiver(this);
    }

    @After
    public void tearDown() {
        sdk.unregisterSDKEventReceiver(this);
    }

    private SDKParams params(Object... keyValues) {
        SDKParams params = new SDKParams();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Arguments alternate key and value, so an odd count throws on the missing value.
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private void init(Object... changes) throws Exception {
        // Valid defaults that later pairs override; for example, init("gameId", "") keeps the rest
        // but blanks gameId.
        SDKParams params = params("game_region", "eu", "gameId", "g1", "packageId", "p1", "server_address", server);
        params.putAll(params(changes));
        sdk.initSdk(activity, params);
        idle();
    }

    private void idle() {
        // Runs the work that was posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls up to 250 rounds of 20 ms, about 5 s, idling each time so posted replies are
        // delivered. The final assert reports a timeout.
        for (int i = 0; i < 250 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    private Intent started() {
        // Takes the next started intent off the queue, or gives null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private void assertToast(int id) {
        assertEquals(activity.getString(id), ShadowToast.getTextOfLatestToast());
    }

    /** As a guest when account is null. */
    private MAPIAccountActivity login(String account, String password) throws Exception {
        sdk.login(activity, null);
        MAPIAccountActivity screen = Robolectric.buildActivity(MAPIAccountActivity.class, started()).setup().get();
        ((EditText) screen.findViewById(R.id.bbg_account)).setText(account);
        ((EditText) screen.findViewById(R.id.bbg_password)).setText(password);
        // A null account selects the guest button; otherwise the entered fields go through the
        // account button.
        screen.findViewById(account == null ? R.id.bbg_guest_login : R.id.bbg_login).performClick();
        return screen;
    }

    private void assertPage(Class<? extends Activity> screen, String page, String field) {
        Activity shown = Robolectric.buildActivity(screen, started()).setup().get();
        // The WebView is the content view's only child, because BbgSocialActivity sets it as the
        // content view.
        String url = shadowOf((WebView) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
        // The URL must start with the page path and contain the given field, the init gameId as
        // game_id, and the caller's server_id.
        assertTrue(url, url.startsWith(server + page) && url.contains(field) && url.contains("game_id=g1") && url.contains("server_id=s1"));
    }

    @Test
    public void receiverHearsFloatWindowEventsUntilUnregistered() throws Exception {
        init();
        sdk.showFloatWindow();
        sdk.hiddenFloatWindow();
        sdk.unregisterSDKEventReceiver(this);
        sdk.showFloatWindow();
        // Init gives 1, then the show and hide calls add theirs, and nothing arrives after
        // unregistering. The test also expects detach to have been called and NetworkClient's
        // instance to be cleared.
        assertEquals(List.of(1, 32, 33), events);
        assertTrue(detached);
        assertNull(NetworkClient.getInstance());
    }

    @Test
    public void payStartsTheScreenOfEachPayWay() throws Exception {
        String[] ways = {"google", "google.Google", "samsung", "samsung.Samsung", "onestore", "onestore.OneStore", "onestore_v5", "onestore.IapOneStore"};
        for (int i = 0; i < ways.length; i += 2) {
            SDKParams params = params("pay_way", ways[i]);
            sdk.pay(activity, params);
            Intent intent = started();
            assertEquals("com.draviza.sdk.pay." + ways[i + 1] + "PayActivity", intent.getComponent().getClassName());
            // The intent must carry an equal copy of the params, not the caller's own object.
            assertNotSame(params, intent.getSerializableExtra("sdk_params"));
            assertEquals(params, intent.getSerializableExtra("sdk_params"));
        }
        // A null activity, a missing pay_way and an unknown pay_way are each expected to throw.
        assertThrows(ActivityNullPointerException.class, () -> sdk.pay(null, params()));
        assertThrows(IllegalArgumentException.class, () -> sdk.pay(activity, params()));
        assertThrows(IllegalArgumentException.class, () -> sdk.pay(activity, params("pay_way", "x")));
    }

    @Test
    public void logEventIsRenamedForEachTracker() {
        sdk.addLogEvent(activity, "event_rated", new Bundle());
        sdk.addLogEvent(activity, "custom", new Bundle());
        for (String tag : new String[] {"AppsFlyer af_rate", "AppEvents fb_mobile_rate", "FirebaseAnalytics post_score"}) {
            // Each entry pairs a tracker's log tag with the name event_rated must take there,
            // while custom must pass through unchanged.
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag.split(" ")[0]);
            assertTrue(logs.get(0).msg.startsWith(tag.split(" ")[1] + " ") && logs.get(1).msg.startsWith("custom "));
        }
    }

    @Test
    public void initPublishesEventOneLaterOrEventTwoForAMissingKey() throws Exception {
        sdk.initSdk(activity, params("game_region", "eu", "gameId", "g1", "packageId", "p1"));
        // Nothing may be published before the looper runs.
        assertTrue(events.isEmpty());
        idle();
        assertEquals("device-1", SdkImpl.getInstance().getDeviceId());
        assertEquals("123456789012", SdkImpl.getInstance().getSenderId());
        String[] keys = {"game_region", "GAME_REGION", "gameId", "GAME_ID", "packageId", "PACKAGE_ID"};
        for (int i = 0; i < keys.length; i += 2) {
            // Blanking one required key at a time must give event 2, with a message naming that
            // key's SDKParamKey constant.
            init(keys[i], "");
            assertEquals("please set SDKParamKey." + keys[i + 1] + " param", message);
        }
        assertEquals(List.of(1, 2, 2, 2), events);
        sdk.initSdk(activity, null);
        // A null params map is expected to throw only once the posted work runs.
        assertThrows(IllegalArgumentException.class, this::idle);
    }

    @Test
    public void loginStoresTheUserOrShowsWhyNot() throws Exception {
        init();
        MAPIAccountActivity screen = login(null, null);
        // Waits for init's event plus the login event, since waitFor covers the round trip to the
        // server.
        waitFor(() -> events.size() == 2);
        assertEquals(OpenType.DEVICE, UserStore.getUser(activity).getOpenType());
        assertEquals(UserStore.getSession(activity), message);
        assertTrue(screen.isFinishing());
        // An empty password is refused by the screen itself, before any request is sent.
        login("bob", "");
        assertToast(R.string.bbg_tips_input_empty);
        login("bob", "pw");
        // The first account login creates bob on the server and adds a third event.
        waitFor(() -> events.size() == 3);
        assertEquals(OpenType.DRAVIZA, UserStore.getUser(activity).getOpenType());
        screen = login("bob", "bad");
        waitFor(() -> "wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected password leaves the screen open and shows the server's msg as a toast.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void roleDataIsKeptOnlyForTheLoggedInUser() throws Exception {
        init();
        // Sent while no user is stored.
        sdk.submitRoleData(activity, params("role_name", "Ghost"));
        login("dave", "pw");
        waitFor(() -> events.size() == 2);
        sdk.submitRoleData(activity, params("role_name", "Hero"));
        String userId = UserStore.getUser(activity).getUserId();
        waitFor(() -> BackendServer.roles.containsKey(userId));
        assertEquals("Hero", BackendServer.roles.get(userId).get("role_name"));
        // A size of 1 shows that the earlier Ghost submission was not kept.
        assertEquals(1, BackendServer.roles.size());
    }

    @Test
    public void logoutClearsTheStoredUser() throws Exception {
        sdk.logout(activity, null);
        // Logging out with no stored user still gives a fixed message.
        assertEquals("帐号已登出", message);
        UserStore.setUser(activity, new MAPIUser("u1", OpenType.FACEBOOK));
        UserStore.setSession(activity, "t1");
        sdk.logout(activity, null);
        // Each logout gives one event, and the second logout clears the user and session.
        assertEquals(List.of(14, 13), events);
        assertNull(UserStore.getUser(activity));
        assertEquals("", UserStore.getSession(activity));
    }

    @Test
    public void accountCenterNeedsAStoredUser() throws Exception {
        sdk.openAccountCenter(activity, params());
        assertToast(R.string.bbg_tips_account_exception);
        UserStore.setUser(activity, new MAPIUser("u1", OpenType.DEVICE));
        sdk.openAccountCenter(activity, params("a", "b"));
        Intent intent = started();
        assertEquals("com.draviza.sdk.draviza.AccountCenterActivity", intent.getComponent().getClassName());
        assertEquals(params("a", "b"), intent.getSerializableExtra("sdk_params"));
        // Only the one account-center screen was started.
        assertNull(started());
    }

    @Test
    public void webScreensLoadTheirPages() throws Exception {
        init();
        sdk.openCustomerService(activity, params("server_id", "s1"));
        assertToast(R.string.bbg_tips_account_exception);
        // Without a stored user, only a toast is shown and no screen starts.
        assertNull(started());
        UserStore.setUser(activity, new MAPIUser("u1", OpenType.DEVICE));
        sdk.openCustomerService(activity, params("server_id", "s1"));
        assertPage(MAPICustomerServiceActivity.class, "cs?", "user_id=u1");
        sdk.startSocialActivity(activity, params("server_id", "s1"));
        // The empty field always matches, so only the path and the shared fields are checked.
        assertPage(BbgSocialActivity.class, "social?", "");
    }
}
