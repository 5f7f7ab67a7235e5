/*
 * Robolectric tests of the SDK's game-facing calls, run against the local server that
 * TestSupport.server() starts. They cover the init splash, the exit dialog, the float ball's drag,
 * hide, shake and bubble, taps by guests, members and logged-out users, order queries, the daily
 * guest relogin and ad place ids. Each test begins logged out, with no float controller or float
 * info, an accelerometer in the shadow SensorManager and an initialized SDK. Time moves only when
 * the shadow main looper is idled, so the timings in the assertions are exact looper milliseconds.
 * Private FloatView state is read by reflection, and windows are checked through
 * WindowManagerGlobal.
 */
package com.baidu.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.gamesdk.BDGameSDK;
import com.baidu.gamesdk.BDGameSDKSetting;
import com.baidu.platform.floatview.FloatView;
import com.baidu.platform.utils.ConfigManager;
import com.baidu.platform.view.floating.FloatPopup;
import com.baidu.platform.widget.LoadingDialog2;
import com.baidu.platform.ui.BDContainerActivity;
import com.baidu.platformsdk.SapiWebActivityNew;
import com.baidu.platformsdk.account.SessionManager;
import com.baidu.platformsdk.resource.ResourceHelper;

import com.baidu.sapi2.SapiWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import platformserver.AccountRoutes;
import platformserver.FloatRoutes;
import platformserver.PayRoutes;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class SdkRuntimeTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Result codes from every callback a test registers; the tests wait for a given code to appear
     * in this list.
     */
    private final List<Integer> codes = new ArrayList<>();
    /**
     * Built fresh for each test and passed as the game activity to the init, float and exit calls.
     */
    private Activity game;

    @Before
    public void setUp() {
        TestSupport.server();
        // These statics outlive a single test; if they were not cleared, a login or float info
        // left by an earlier test would satisfy the waits in guestWithBall at once.
        SessionManager.Holder.INSTANCE.clearLoginUser();
        SdkState.getInstance().controller = null;
        FloatView.sGameInfo = null;
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Gives getDefaultSensor(TYPE_ACCELEROMETER) a sensor to return, which the shake test
        // looks up to send its event.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The application-level init runs before the activity-level init below.
        BDGameSDK.initApplication(app);
        init();
    }

    private void init() {
        BDGameSDK.init(game, new BDGameSDKSetting(), (code, msg, none) -> codes.add(code));
        // Waits until the init callback has reported code 0.
        TestSupport.runUntil(() -> codes.contains(0));
        // The init splash stays up for about three seconds, as the splash test shows, so the clock
        // is moved past it before a test starts.
        idle(3000);
        // After this, each test sees only the codes its own calls produce.
        codes.clear();
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, its clock going on, until the condition holds. */
    private static void await(java.util.function.BooleanSupplier condition) {
        // Each round first advances the clock by 100 ms, so the delayed tasks the condition
        // depends on get a chance to fire.
        TestSupport.runUntil(() -> {
            idle(100);
            return condition.getAsBoolean();
        });
    }

    /**
     * Checks that the last started intent targets the container activity, then builds that
     * activity through the full setup.
     */
    private Activity nextPage() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BDContainerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BDContainerActivity.class, intent).setup().get();
    }

    private static View view(Activity activity, String id) {
        return view(activity.getWindow().getDecorView(), id);
    }

    /** Logs in as a guest on the login page and shows the float ball as the game does. */
    private FloatView guestWithBall() {
        // Opens the login page; pressing its guest button completes the login, which reports code
        // 0.
        BDGameSDK.login((code, msg, none) -> codes.add(code));
        view(nextPage(), "btnGuestLogin").performClick();
        TestSupport.runUntil(() -> codes.contains(0));
        BDGameSDK.showFloatView(game);
        // sGameInfo was cleared in setUp, so once it is non-null the float info has been loaded.
        TestSupport.runUntil(() -> FloatView.sGameInfo != null);
        // The ball now on screen is the controller kept in SdkState.
        return SdkState.getInstance().controller;
    }

    /**
     * Reads a private FloatView field by name, so renaming such a field breaks these tests only
     * when they run.
     */
    private static Object field(FloatView ball, String name) throws Exception {
        Field field = FloatView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(ball);
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time, event time and meta state are all 0; only the action and the position vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static boolean shown(Object view) {
        // True while the view is attached to some window through a WindowManager.
        return WindowManagerGlobal.getInstance().getWindowViews().contains(view);
    }

    @Test
    public void initShowsTheSplashUntilTheMinimumTime() {
        SdkConfig config = new SdkConfig();
        SdkFacade.initSdk(game, config, (code, msg, data) -> codes.add(code));
        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash instanceof LoadingDialog2 && splash.isShowing());
        // The splash is still up at 2900 ms and gone by 3100 ms, so its minimum time lies between
        // the two.
        idle(2900);
        assertTrue(splash.isShowing());
        idle(200);
        assertFalse(splash.isShowing());
        // Init reports exactly one callback, with code 1.
        assertEquals(List.of(1), codes);
        assertTrue(PushManager.isPushEnabled(game));
    }

    @Test
    public void initWithoutAConfigShowsTheErrorAndStartsNothing() {
        // A null config shows an error alert at once and sends no callback, even after the splash
        // time has passed.
        SdkFacade.initSdk(game, null, (code, msg, data) -> codes.add(code));
        assertTrue(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("初始化参数错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        idle(3100);
        assertTrue(codes.isEmpty());
    }

    @Test
    public void exitDialogConfirmExitsAndCancelStays() {
        int[] exits = {0};
        BDGameSDK.gameExit(game, () -> exits[0]++);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog without running the exit action.
        view(dialog.getWindow().getDecorView(), "bd_tv_cancel").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, exits[0]);
        BDGameSDK.gameExit(game, () -> exits[0]++);
        dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // On this dialog the back-close icon is hidden.
        assertEquals(View.GONE, view(root, "bd_iv_back_close").getVisibility());
        // Confirm closes the dialog and runs the exit action exactly once.
        view(root, "bd_tv_confirm").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, exits[0]);
    }

    @Test
    public void ballSnapsShowsTheBadgeHidesOnTheCloseIconAndShakeRestoresIt() throws Exception {
        FloatView ball = guestWithBall();
        // Five unread messages; after 10 s the badge, which is the float layout's last child,
        // shows 5.
        SdkFacade.sendUnreadBroadcast(5);
        idle(10000);
        ViewGroup layout = (ViewGroup) field(ball, "mFloatLayout");
        TextView badge = (TextView) layout.getChildAt(layout.getChildCount() - 1);
        assertEquals("5", badge.getText().toString());

        // A drag from x 10 to x 250; after release the ball slides to the edge, and its window x
        // ends equal to the display width.
        touch(layout, MotionEvent.ACTION_DOWN, 10, 100);
        touch(layout, MotionEvent.ACTION_MOVE, 150, 120);
        touch(layout, MotionEvent.ACTION_MOVE, 250, 130);
        touch(layout, MotionEvent.ACTION_UP, 250, 130);
        idle(300);
        assertEquals(game.getWindowManager().getDefaultDisplay().getWidth(),
                ((WindowManager.LayoutParams) layout.getLayoutParams()).x);

        // Read again, so the next drag acts on the view the field holds now.
        layout = (ViewGroup) field(ball, "mFloatLayout");
        touch(layout, MotionEvent.ACTION_DOWN, 250, 130);
        // Dragging away reveals the close icon; its position is measured after the move, and
        // releasing over its center removes the ball's window.
        touch(layout, MotionEvent.ACTION_MOVE, 160, 300);
        idle(100);
        View close = (View) field(ball, "mCloseIcon");
        int[] at = new int[2];
        close.getLocationOnScreen(at);
        touch(layout, MotionEvent.ACTION_UP, at[0] + close.getWidth() / 2, at[1] + close.getHeight() / 2);
        idle(100);
        assertFalse(shown(layout));

        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // An accelerometer reading of 30 on the x axis counts as a shake and puts a float layout
        // back in a window.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[] {30, 0, 0}).setTimestamp(1).build());
        assertTrue(shown(field(ball, "mFloatLayout")));
    }

    @Test
    public void refreshDuringTheEdgeSlideCancelsTheSlideAndTheStageItsEndStarts() throws Exception {
        FloatView ball = guestWithBall();
        List<?> animators = (List<?>) field(ball, "mAnimators");
        // A slide is any running animator whose interpolator is an AccelerateInterpolator or an
        // AccelerateDecelerateInterpolator.
        java.util.function.BooleanSupplier sliding = () -> animators.stream().anyMatch(a -> ((ObjectAnimator) a).isRunning()
                && (((ObjectAnimator) a).getInterpolator() instanceof AccelerateInterpolator
                        || ((ObjectAnimator) a).getInterpolator() instanceof AccelerateDecelerateInterpolator));
        // One task at a time: the slide is caught after its start, before its frames end it.
        for (int i = 0; i < 1000 && !sliding.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The loop runs at most 1000 single tasks; this fails if no slide began within them.
        assertTrue(sliding.getAsBoolean());
        // Refreshing mid-slide leaves exactly one animator in the list, and the ball stays shown.
        ball.refresh();
        assertEquals(1, animators.size());
        assertTrue(shown(field(ball, "mFloatLayout")));
    }

    @Test
    public void refreshFillsTheFloatInfoAndTheBubbleShowsThenCloses() throws Exception {
        // Float info the server returns: 2 unread, bubble type "2", and the bubble's text and
        // button label.
        FloatRoutes.floatInfo.put("unreadCount", 2).put("bubbleType", "2")
                .put("bubbleText", "新活动上线").put("bubbleButton", "去看看");
        FloatView ball = guestWithBall();
        // The server's float info is copied into the static sGameInfo.
        assertEquals(2, FloatView.sGameInfo.unreadCount);
        assertEquals(FloatRoutes.floatInfo.getString("h5Url"), FloatView.sGameInfo.h5Url);
        // By 3.6 s the big bubble popup is in a window with the server's text and button label; 5
        // s later the field is null again.
        idle(3600);
        FloatPopup bubble = (FloatPopup) field(ball, "mBigBubble");
        assertTrue(shown(bubble.popupView));
        assertEquals("新活动上线", ((TextView) view(bubble.popupView, "tv_float_big_bubble_content")).getText().toString());
        assertEquals("去看看", ((TextView) view(bubble.popupView, "tv_float_big_bubble_go")).getText().toString());
        idle(5000);
        assertNull(field(ball, "mBigBubble"));
    }

    private static View view(View root, String id) {
        // Resolves the id name through ResourceHelper, then searches below root; returns null if
        // no such view exists.
        return root.findViewById(ResourceHelper.getIdentifier(root.getContext(), id, "id"));
    }

    /**
     * Down and up at the same point with no move in between, so the ball takes it as a tap rather
     * than a drag.
     */
    private static void tap(FloatView ball) throws Exception {
        View layout = (View) field(ball, "mFloatLayout");
        touch(layout, MotionEvent.ACTION_DOWN, 100, 100);
        touch(layout, MotionEvent.ACTION_UP, 100, 100);
    }

    /** Signs the account in on the passport page the app opened. */
    private void passport(String account) {
        // Builds the passport activity the app last started, types the account into its form and
        // submits it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        SapiWebView form = (SapiWebView) view(Robolectric.buildActivity(SapiWebActivityNew.class, intent)
                .setup().get(), "sapi_webview");
        form.accountField.setText(account);
        form.submitButton.performClick();
    }

    @Test
    public void guestTapOpensTheGuestUpgradeAfterWhichATapOpensTheFloatPage() throws Exception {
        FloatView ball = guestWithBall();
        // A guest's tap starts the guest upgrade function in mode 2.
        tap(ball);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BDContainerActivity.FUNCTION_GUEST_UPGRADE, intent.getIntExtra(BDContainerActivity.FUNCTION_CODE, 0));
        assertEquals(2, intent.getIntExtra("bdp_upgrade_mode", 0));
        Activity upgrade = Robolectric.buildActivity(BDContainerActivity.class, intent).setup().get();
        // Logging in through the passport form finishes the upgrade page; the next tap then opens
        // the float web page.
        view(upgrade, "btnLogin").performClick();
        passport("alice");
        await(upgrade::isFinishing);
        tap(ball);
        assertEquals(BDContainerActivity.FUNCTION_WEB, shadowOf(app).getNextStartedActivity().getIntExtra(BDContainerActivity.FUNCTION_CODE, 0));
    }

    @Test
    public void memberTapOpensTheFloatPage() throws Exception {
        BDGameSDK.login((code, msg, none) -> codes.add(code));
        // A member login through the passport form instead of the guest button.
        view(nextPage(), "btnLogin").performClick();
        passport("alice");
        TestSupport.runUntil(() -> codes.contains(0));
        BDGameSDK.showFloatView(game);
        TestSupport.runUntil(() -> FloatView.sGameInfo != null);
        tap(SdkState.getInstance().controller);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BDContainerActivity.FUNCTION_WEB, intent.getIntExtra(BDContainerActivity.FUNCTION_CODE, 0));
        // The float web page opens the h5Url taken from the float info.
        assertEquals(FloatRoutes.floatInfo.getString("h5Url"), intent.getStringExtra("bdp_operate_url"));
    }

    @Test
    public void loggedOutTapOpensTheLoginAndTheLoginSwitchesTheAccount() throws Exception {
        FloatView ball = guestWithBall();
        codes.clear();
        // Registered after the guest login, so only a later account change adds to codes.
        BDGameSDK.setSuspendWindowChangeAccountListener(game, (code, msg, none) -> codes.add(code));
        // With the login cleared, the tap opens the login page; no button is pressed there, yet
        // code 0 arrives through the change-account listener and the user is logged in.
        SessionManager.Holder.INSTANCE.clearLoginUser();
        tap(ball);
        nextPage();
        await(() -> codes.contains(0));
        assertTrue(BDGameSDK.isLogined());
    }

    @Test
    public void queryOrderReportsTheStateToTheFloatCallback() throws Exception {
        guestWithBall();
        PayRoutes.orders.put("o1", new JSONObject());
        // Any payload that is not an Integer is recorded as -9, which the first wait looks for.
        SdkFacade.refreshUser((code, msg, data) -> codes.add(data instanceof Integer ? (Integer) data : -9));
        TestSupport.runUntil(() -> codes.contains(-9));
        // Query results reach the same callback: an order with no status gives 0, and status 1
        // gives 1.
        SdkFacade.queryOrder("o1");
        TestSupport.runUntil(() -> codes.contains(0));
        PayRoutes.orders.get("o1").put("status", 1);
        SdkFacade.queryOrder("o1");
        TestSupport.runUntil(() -> codes.contains(1));
        int[] invalid = {0};
        BDGameSDK.setSessionInvalidListener((code, msg, none) -> invalid[0]++);
        codes.clear();
        // An order missing from the server gives a non-Integer payload (-9) and does not call the
        // session-invalid listener.
        SdkFacade.queryOrder("o2");
        TestSupport.runUntil(() -> codes.contains(-9));
        assertEquals(0, invalid[0]);
    }

    @Test
    public void aGuestOfAnEarlierDayLogsInAgain() {
        // With no stored date, the guest login survives a second showFloatView.
        ConfigManager.getInstance(app).put("current_date", null);
        guestWithBall();
        BDGameSDK.showFloatView(game);
        assertTrue(BDGameSDK.isLogined());
        // A stored date from an earlier day makes showFloatView log the user out and open the
        // login page. Once the visitor-update broadcast is sent, the user is logged in again and
        // the stored date is today in yyyy-MM-dd form.
        ConfigManager.getInstance(app).put("current_date", "2000-01-01");
        BDGameSDK.showFloatView(game);
        assertFalse(BDGameSDK.isLogined());
        nextPage();
        await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.baidu.ACTION_VISITOR_UPDATE".equals(i.getAction())));
        assertTrue(BDGameSDK.isLogined());
        String today = ConfigManager.getInstance(app).get("current_date");
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), today);
    }

    @Test
    public void adPlaceNameIsTheConfiguredId() throws Exception {
        // Ad place ids come from the init switches, so init runs again after the switch is set; a
        // type with no entry gives an empty string.
        AccountRoutes.switches.put("adPlaces", new org.json.JSONObject().put("banner", "b-100"));
        init();
        assertEquals("b-100", SdkFacade.getAdPlaceName(BDGameSDK.AdPlaceIdType.BANNER));
        assertEquals("", SdkFacade.getAdPlaceName(BDGameSDK.AdPlaceIdType.REWARD));
    }
}
