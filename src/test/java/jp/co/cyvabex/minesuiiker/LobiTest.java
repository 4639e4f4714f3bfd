package jp.co.cyvabex.minesuiiker;

import static jp.co.cyvabex.minesuiiker.MineSweeperTest.latestDialogMessage;
import static jp.co.cyvabex.minesuiiker.MineSweeperTest.logs;
import static jp.co.cyvabex.minesuiiker.MineSweeperTest.setOnline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.kayac.lobi.ranking.sdk.NakamapRanking;
import com.kayac.lobi.ranking.sdk.activity.RankingActivity;
import com.kayac.lobi.ranking.sdk.net.API;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LobiTest {

    /**
     * latestDialogMessage compares the whole message, so this must match the offline dialog text
     * character for character.
     */
    private static final String LOBI_OFFLINE = "Lobiに接続できません。ネットワークの状態を確認してください。";

    private ActivityController<MineSweeper> controller;
    private MineSweeper activity;

    private void start(boolean online) {
        controller = Robolectric.buildActivity(MineSweeper.class);
        activity = MineSweeperTest.start(controller, online);
        // The offline test shows that initEnv also re-arms the once-only offline dialog, so each
        // start begins from that state.
        MineSweeper.initEnv();
    }

    private String id(int resId) {
        return activity.getString(resId);
    }

    /** Plays the native side's call with only the simple level needing a send. */
    private void lobi(int rankingResId, int time, int lobiId) {
        activity.lobi(id(rankingResId), time, lobiId, true, true, false, false, false);
        // Idling the main looper runs what lobi posted to the UI thread, so the assertions see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertRankingOpened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingActivity.class.getName(), intent.getComponent().getClassName());
        // The ranking must open on page 0. The default of -1 makes a missing extra fail.
        assertEquals(0, intent.getIntExtra("EXTRA_PAGE", -1));
    }

    @After
    public void reset() {
        // Static state outlives each test in the JVM, so ready is restored and the activity is
        // taken off the MyObserver singleton.
        NakamapRanking.ready = true;
        MyObserver.getInstance().removeObserver(activity);
    }

    @Test
    public void neededSendReachesServerAndNativeThenOpensRanking() {
        start(true);
        lobi(R.string.lobi_ranking_id_30, 95, 3);
        assertTrue(API.getScores().get(id(R.string.lobi_ranking_id_30)).contains(95L));
        // lobiId 3 must come back to the native side as modifyLobiFlg, which is logged under the
        // cocos2d-x tag.
        assertTrue(logs("cocos2d-x").contains("modifyLobiFlg 3"));
        assertRankingOpened();
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The latest dialog, the one named spinner here, must already be closed once the send has
        // finished.
        assertFalse(spinner.isShowing());
    }

    @Test
    public void refusedSendShowsToastAndUnneededLevelSendsNothing() {
        start(true);
        lobi(R.string.lobi_ranking_id_30, -1, 4);
        assertEquals("スコアを送信失敗しました。", ShadowToast.getTextOfLatestToast());
        assertFalse(logs("cocos2d-x").contains("modifyLobiFlg 4"));

        // Here the first flag is false, so the score of 50 never reaches the 60 ranking.
        activity.lobi(id(R.string.lobi_ranking_id_60), 50, 2, false, true, false, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(API.getScores().get(id(R.string.lobi_ranking_id_60)));
    }

    @Test
    public void offlineSendShowsDialogOnceUntilInitEnv() {
        start(false);
        lobi(R.string.lobi_ranking_id_30, 95, 3);
        lobi(R.string.lobi_ranking_id_30, 95, 3);
        // Two sends while offline must give only one shown dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertEquals(LOBI_OFFLINE, latestDialogMessage());
        // initEnv resets the once-only state, so the third offline send shows a second dialog.
        MineSweeper.initEnv();
        lobi(R.string.lobi_ranking_id_30, 95, 3);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void sdkNotReadySkipsSendButCountsLevel() {
        start(true);
        // With the SDK not ready the send is skipped, yet the ranking screen still opens.
        NakamapRanking.ready = false;
        activity.lobi(id(R.string.lobi_ranking_id_90), 120, 7, true, false, false, true, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(API.getScores().get(id(R.string.lobi_ranking_id_90)));
        assertRankingOpened();
    }

    @Test
    public void ranking120WithNothingToSendOpensRankingOrDialog() {
        start(true);
        String id120 = id(R.string.lobi_ranking_id_120);
        activity.lobi(id120, 300, 9, true, false, false, false, false);
        // The ranking is checked without idling the looper, so with nothing to send the screen
        // opens synchronously.
        assertRankingOpened();

        // Offline, the same call shows the offline dialog instead and starts no activity.
        setOnline(false);
        activity.lobi(id120, 300, 9, true, false, false, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LOBI_OFFLINE, latestDialogMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void videoScreenLoadsListHidesOnErrorAndBackCloses() {
        LobiVideoWebViewActivity video = Robolectric.buildActivity(LobiVideoWebViewActivity.class).setup().get();
        WebView webView = video.findViewById(R.id.lobi_web_view);
        assertEquals("https://play.lobi.co/videos?app=YOUR_LOBI_APP_ID", shadowOf(webView).getLastLoadedUrl());

        // -2 is WebViewClient.ERROR_HOST_LOOKUP. The error must hide the web view and show a
        // dialog.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "offline", "https://play.lobi.co/");
        assertEquals(View.GONE, webView.getVisibility());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Back must be consumed (true is returned) and must finish the screen.
        assertTrue(video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(video.isFinishing());
    }
}
