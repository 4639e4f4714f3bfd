/*
 * Robolectric tests of the MineSweeper activity, plus static helpers that LobiTest imports. start
 * and setOnline fake the connectivity service's active network, logs reads Robolectric's captured
 * log lines by tag, and latestDialogMessage reads the newest AlertDialog. The tests cover startup
 * layout and tracker calls, checkNetwork, analytics hits, the share screens online and offline,
 * and referrer posting. The referrer test routes HTTP through a local HttpServer set as the proxy
 * and waits on AsyncTask's serial executor.
 */
package jp.co.cyvabex.minesuiiker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import jp.co.cyvabex.minesuiiker.facebook.FaceBookActivity;
import jp.co.cyvabex.minesuiiker.twitter.TwitterActivity;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class MineSweeperTest {

    private ActivityController<MineSweeper> controller;

    /** Starts MineSweeper as Android would, with the network on or off. */
    static MineSweeper start(ActivityController<MineSweeper> controller, boolean online) {
        // The network is set before setup(), so anything the activity reads during create, start
        // or resume already sees the chosen state.
        setOnline(online);
        return controller.setup().get();
    }

    static void setOnline(boolean online) {
        // Offline means no active network at all, not a disconnected one.
        setNetwork(online ? NetworkInfo.State.CONNECTED : null);
    }

    static void setNetwork(NetworkInfo.State state) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type, subtype, availability and state. Only the last
        // one varies, which lets the checkNetwork test tell CONNECTED from DISCONNECTED.
        shadowOf(manager).setActiveNetworkInfo(state == null ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<String>();
        // ShadowLog keeps every Log call made during the test; only the messages are returned, in
        // order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no AlertDialog has been shown yet.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    private MineSweeper start(boolean online) {
        controller = Robolectric.buildActivity(MineSweeper.class);
        return start(controller, online);
    }

    @After
    public void leaveObservers() {
        // MyObserver outlives the test, so the activity is removed from it. The proxy properties
        // are JVM-wide and would otherwise send later tests' HTTP to a stopped server.
        if (controller != null) {
            MyObserver.getInstance().removeObserver(controller.get());
        }
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void startShowsGameAndBannerAndReachesTracker() {
        MineSweeper activity = start(true);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The game surface is the content's first child and the banner from AdsViewHandler is the
        // second.
        assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        View banner = content.getChildAt(1);
        assertEquals("AD", ((TextView) banner).getText().toString());
        assertEquals(View.VISIBLE, banner.getVisibility());
        // initEnv returns the running activity.
        assertSame(activity, MineSweeper.initEnv());
        assertTrue(logs("EasyTracker").contains("activityStart " + MineSweeper.class.getName()));

        controller.pause().stop();
        assertTrue(logs("EasyTracker").contains("activityStop " + MineSweeper.class.getName()));
        controller.destroy();
        // Destroying the activity must kill the process, which ShadowProcess records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void checkNetworkNeedsAConnectedActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();
        // Three cases: no active network, disconnected, and connected; only the last counts as
        // online.
        setNetwork(null);
        assertFalse(MineSweeper.checkNetwork(context));
        setNetwork(NetworkInfo.State.DISCONNECTED);
        assertFalse(MineSweeper.checkNetwork(context));
        setNetwork(NetworkInfo.State.CONNECTED);
        assertTrue(MineSweeper.checkNetwork(context));
    }

    @Test
    public void screenAndButtonReportsReachTracker() {
        start(true);
        MineSweeper.startGAView("Title");
        // The newest EasyTracker line is the hit. It prints the merged field map, so the test
        // searches for key=value pieces.
        String view = logs("EasyTracker").get(logs("EasyTracker").size() - 1);
        assertTrue(view, view.contains("&cd=Title") && view.contains("&t=appview"));

        MineSweeper.startGAEvent("Game", "Retry");
        String event = logs("EasyTracker").get(logs("EasyTracker").size() - 1);
        // The second argument arrives as the label, the action is ボタンタップ, and no value was given,
        // so &ev must be absent.
        assertTrue(event, event.contains("&ec=Game") && event.contains("&ea=ボタンタップ")
                && event.contains("&el=Retry") && event.contains("&t=event") && !event.contains("&ev"));
    }

    @Test
    public void shareOnlineOpensShareScreens() {
        MineSweeper activity = start(true);
        activity.faceBook("Cleared in 95s");
        // The share request is posted to the main thread, so the looper is idled before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent facebook = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceBookActivity.class.getName(), facebook.getComponent().getClassName());
        assertEquals("Cleared in 95s", facebook.getStringExtra("shareMessage"));

        activity.twitter("Cleared in 60s");
        shadowOf(Looper.getMainLooper()).idle();
        Intent twitter = shadowOf(activity).getNextStartedActivity();
        assertEquals(TwitterActivity.class.getName(), twitter.getComponent().getClassName());
        assertEquals("Cleared in 60s", twitter.getStringExtra("shareMessage"));
    }

    @Test
    public void shareOfflineShowsDialogNamingService() {
        MineSweeper activity = start(false);
        activity.faceBook("Cleared");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Facebookに接続できません。ネットワークの状態を確認してください。", latestDialogMessage());
        activity.twitter("Cleared");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Twitterに接続できません。ネットワークの状態を確認してください。", latestDialogMessage());
        // Offline, neither share starts an activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void referrerIsPostedAtStartWithoutWaitingAndOnceOnBroadcast() throws Exception {
        List<String> requests = new ArrayList<String>();
        CountDownLatch answer = new CountDownLatch(1);
        HttpServer server = HttpGetTaskTest.serve("OK", requests, answer);
        // As the HTTP proxy, the server receives every plain-http request whatever its host, and
        // it records that request's path and query.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            Context context = RuntimeEnvironment.getApplication();
            // A referrer kept from an earlier broadcast, which start must post.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("referrer", "stored").commit();
            start(true);
            // The start has not waited for the server, which still holds its answer.
            assertEquals("stored", PreferenceManager.getDefaultSharedPreferences(context).getString("referrer", null));
            // Once the server answers and the task's result has run, the stored referrer must have
            // been posted once and then removed.
            answer.countDown();
            finishBackgroundTasks();
            assertEquals(List.of("/api/referrer.php?appid=YOUR_APP_ID&ref=stored"), requests);
            assertNull(PreferenceManager.getDefaultSharedPreferences(context).getString("referrer", null));

            // This is the Play Store's referrer broadcast, which Robolectric delivers to the
            // receivers registered for it.
            Intent broadcast = new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "first");
            context.sendBroadcast(broadcast);
            shadowOf(Looper.getMainLooper()).idle();
            finishBackgroundTasks();
            context.sendBroadcast(broadcast.putExtra("referrer", "second"));
            shadowOf(Looper.getMainLooper()).idle();
            finishBackgroundTasks();
            // The second broadcast, with the extra replaced, is stored but not posted: there are
            // only two requests, the second carrying first, and second stays in preferences.
            assertEquals(2, requests.size());
            assertEquals("/api/referrer.php?appid=YOUR_APP_ID&ref=first", requests.get(1));
            assertEquals("second", PreferenceManager.getDefaultSharedPreferences(context).getString("referrer", null));
        } finally {
            server.stop(0);
        }
    }

    /** Waits for the AsyncTasks executed so far, then runs their results on the main thread. */
    private static void finishBackgroundTasks() throws Exception {
        FutureTask<Void> marker = new FutureTask<Void>(() -> null);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so when this marker finishes, every
        // earlier task's background part has finished. Idling then runs their results on the main
        // thread. The 10-second limit keeps a stuck task from hanging the suite.
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
