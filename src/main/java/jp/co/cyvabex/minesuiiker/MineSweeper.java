/*
 * Hosts the cocos2d-x game: it loads the native library, hands the native side this activity
 * through initEnv, and offers calls for sharing, score posting and analytics. faceBook, twitter
 * and lobi store their input and post a numbered Message to handler, which runs on the main
 * thread, checks the network and then starts a share activity, sends a score with the Lobi ranking
 * API, or shows a connection dialog. Four level flags, reset in lobi and set in toRankList, decide
 * when the ranking list opens. At start it also posts any saved install referrer, and posts again
 * when MyObserver calls onReceived.
 */
package jp.co.cyvabex.minesuiiker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.kayac.lobi.ranking.sdk.NakamapRanking;
import com.kayac.lobi.ranking.sdk.activity.RankingActivity;
import com.kayac.lobi.ranking.sdk.net.API;

import jp.co.cyvabex.minesuiiker.facebook.FaceBookActivity;
import jp.co.cyvabex.minesuiiker.twitter.TwitterActivity;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class MineSweeper extends Cocos2dxActivity implements ReceiveObserver {

    static {
        // Loaded once with the class, before any native method such as modifyLobiFlg can be
        // called.
        System.loadLibrary("cocos2dcpp");
    }
    /** 自Activity格納 */
    private static Activity activityInstance = null;
    /**
     * mContext and activityInstance hold the most recently created instance; the static GA methods
     * cast mContext and so depend on onCreate having run.
     */
    private static Context mContext;

    /**
     * Per-level done flags for the 30, 60, 90 and 120 ranking IDs in that order; the ranking list
     * opens only when all four are true.
     */
    private boolean levelFlg01;
    private boolean levelFlg02;
    private boolean levelFlg03;
    private boolean levelFlg04;

	// Google analytics SDK
	private static EasyTracker easyTracker;
    /** リーダーボードに遷移する際のローディング画面 */
    private ProgressDialog progressDialog;

    /** facebookのフラグ名 */
    private static final String faceBookStr = "Facebook";
    /** twitterのフラグ名 */
    private static final String twitterStr = "Twitter";
    /** lobiのフラグ名 */
    private static final String lobiStr = "Lobi";
    /** Lobiの通信エラーログが表示するフラグ */
    private static boolean lobiNetFailAlertLogFlg;

    /** lobiでリーダーボードを表示するフラグ */
    private boolean rankDisplayFlg;

    /** シェアするメッセージ */
    private String shareMessage = null;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that initEnv returns this instance whenever it is called afterwards.
        activityInstance = this;
        mContext = this;
        new AdsViewHandler(this);
        easyTracker = EasyTracker.getInstance(this);

		// AsyncTaskは非同期に、注意するのはメインスレッドのUIを直接操作してはいけない。
		AsyncTask<Void, Void, Void> initTask = new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}
		};

        progressDialog = new ProgressDialog(this);
        // プログレスダイアログを円形スタイルにセット 
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
        progressDialog.setIndeterminate(false);
        // back keyによるキャンセルを不可にセット
        progressDialog.setCancelable(false);
        // Referrer情報を送信するためにObserverに登録
        MyObserver.getInstance().addObserver(this);
        // Referrer情報を送信
        postReferrer();
    }

    @Override
    public void onStart() {
      super.onStart();
      EasyTracker.getInstance(this).activityStart(this);
    }
  
    @Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy(){
      super.onDestroy();
      // Ends the whole process once the activity is destroyed, so static fields and native state
      // start fresh on the next launch.
      android.os.Process.killProcess(android.os.Process.myPid());
    }

    // RGB565・深度16・ステンシル8のEGL設定でGLSurfaceViewを生成
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

	/**
	 * cocos2dxのJNIからActivityインスタンスを取得する
	 */
	public static Object initEnv() {
		Log.i("initEnv-", "initEnv~~~~~~~~~~~~~~~~");
		// Cleared on each call so the Lobi offline dialog in handler case 3 can be shown once
		// more.
		lobiNetFailAlertLogFlg = false;
		return activityInstance;
    }

	/**
	 * facebookシェア
	 * 
	 * @param shareMessage
	 */
	public void faceBook(final String shareMessage) {
		// Kept in a field that the handler reads later, so if two shares are requested before the
		// handler runs, both use the last message.
		this.shareMessage = shareMessage;
		Log.i("shareMessage-", shareMessage + "~~~~~~~~~~~~~~~~");
        final Message msg = new Message();
        // Code 1 makes the handler open the Facebook share screen, or the connection dialog when
        // offline.
        msg.what = 1;
        handler.sendMessage(msg);
    }

	/**
	 * twitterシェア
	 * 
	 * @param shareMessage
	 */
	public void twitter(final String shareMessage) {
		// Shares the shareMessage field with faceBook; code 2 below selects the Twitter branch of
		// the handler.
		this.shareMessage = shareMessage;
		Log.i("shareMessage-", shareMessage + "~~~~~~~~~~~~~~~~");

        final Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

	/**
	 * lobi送信&ランキング表示
	 * 
	 * @param rankingID
	 *            lobiランキングID
	 * @param time
	 *            タイム
	 * @param lobiId
	 *            DBにあるランキングID
	 * @param rankDisplayFlg
	 *            リーダーボードを表示するかどうかフラグ
	 * @param needUpLevelSimpleFlg
	 *            簡単モードのレベルアップフラグ
	 * @param needUpLevelEasyFlg
	 *            普通モードのレベルアップフラグ
	 * @param needUpLevelMediumFlg
	 *            達人モードのレベルアップフラグ
	 * @param needUpLevelHardFlg
	 *            鬼モードのレベルアップフラグ
	 */
	public void lobi(final String rankingID, final int time, final int lobiId, final boolean rankDisplayFlg, final boolean needUpLevelSimpleFlg,
			final boolean needUpLevelEasyFlg, final boolean needUpLevelMediumFlg, final boolean needUpLevelHardFlg) {
		// Kept for the handler and toRankList, which read it after this method has returned.
		this.rankDisplayFlg = rankDisplayFlg;
        levelFlg01 = false;
        levelFlg02 = false;
        levelFlg03 = false;
        levelFlg04 = false;
		LobiMessage lobiInfo = new LobiMessage();
		lobiInfo.setLobiId(lobiId);
		lobiInfo.setRankingID(rankingID);
		lobiInfo.setLobiTime(time);
		// A level flag starts true when that level needs no new score sent, and otherwise stays
		// false until toRankList marks it.
		if (!needUpLevelSimpleFlg) {
			levelFlg01 = true;
        }
		if (!needUpLevelEasyFlg) {
			levelFlg02 = true;
        }
		if (!needUpLevelMediumFlg) {
			levelFlg03 = true;
        }
		if (!needUpLevelHardFlg) {
			levelFlg04 = true;
        }
        Log.i("lobi-", rankingID + "~~~***~~~" + levelFlg01 + "~~~~~~~" + levelFlg02 + "~~~~~~~" + levelFlg03 + "~~~~~~~"
				+ levelFlg04 + "~~~~~~~~~" + time);
		// Shortcut straight to the ranking list: only for the 120 ID, when no level needs a score
		// sent and display is wanted; offline it posts code 11, which always shows the dialog.
		if (getResources().getString(R.string.lobi_ranking_id_120).equals(rankingID) && levelFlg01 && levelFlg02 && levelFlg03 && levelFlg04
				&& rankDisplayFlg) {
			boolean isHaveInternetLobi = checkNetwork(this);
			if (!isHaveInternetLobi) {
				Message msg = new Message();
				msg.what = 11;
				handler.sendMessage(msg);
			}
			else {
				goToRankList();
}
		}
		else {
			Message msg = new Message();
			msg.what = 3;
			msg.obj = lobiInfo;
			// Code 3 is posted only when the ranking ID matches one of the four IDs and that
			// level's flag asks for an upload; for example the 60 ID with needUpLevelEasyFlg false
			// posts nothing at all.
			if (getResources().getString(R.string.lobi_ranking_id_30).equals(rankingID) && needUpLevelSimpleFlg) {
				handler.sendMessage(msg);
			}
			else if (getResources().getString(R.string.lobi_ranking_id_60).equals(rankingID) && needUpLevelEasyFlg) {
				handler.sendMessage(msg);
			}
			else if (getResources().getString(R.string.lobi_ranking_id_90).equals(rankingID) && needUpLevelMediumFlg) {
				handler.sendMessage(msg);
			}
			else if (getResources().getString(R.string.lobi_ranking_id_120).equals(rankingID) && needUpLevelHardFlg) {
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * ネイティブ側のLobiフラグを更新する
	 */
	public static native void modifyLobiFlg(int lobiId);

    // Handler
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            // msg.obj is set only for code 3; for the other codes this cast yields null and
            // lobiInfo goes unused.
            LobiMessage lobiInfo = (LobiMessage) msg.obj;
            switch (msg.what) {
                case 1:
                    boolean isHaveInternetFacebook = checkNetwork(MineSweeper.this);
                    if (!isHaveInternetFacebook) {
                        showDialog(faceBookStr);
                }
                else {
                        Intent faceBookIntent = new Intent(MineSweeper.this, FaceBookActivity.class);
                        faceBookIntent.putExtra("shareMessage", shareMessage);
					MineSweeper.this.startActivity(faceBookIntent);
                    }
                    break;
                case 2:
                    boolean isHaveInternetTwitter = checkNetwork(MineSweeper.this);
                    if (!isHaveInternetTwitter) {
                        showDialog(twitterStr);
                    }
                    else {
                        Intent twitterIntent = new Intent(MineSweeper.this, TwitterActivity.class);
                        twitterIntent.putExtra("shareMessage", shareMessage);
                        MineSweeper.this.startActivity(twitterIntent);
                    }
                    break;
                case 3:
                    boolean isHaveInternetLobi = checkNetwork(MineSweeper.this);
                    if (!isHaveInternetLobi) {
                        // Offline, the dialog appears only the first time until initEnv clears the
                        // static flag, and no score is sent.
                        if (!lobiNetFailAlertLogFlg) {
                            lobiNetFailAlertLogFlg = true;
                            showDialog(lobiStr);
                        }
                        break;
                    }
                    final String rankingID = lobiInfo.getRankingID();
                    final long lobiTime = lobiInfo.getLobiTime();
                    final int lobiId = lobiInfo.getLobiId();
                    // When the ranking SDK is not ready the score is not sent, but toRankList
                    // still counts the level as done.
                    if (!NakamapRanking.isReady()) {
                        Log.d("LobiRankingSDK", "ready -----" + rankingID + "------fail");
                        toRankList(rankingID);
                        break;
                    }
                    if (rankDisplayFlg) {
                    	// The spinner shows only when the list will be displayed; it is closed on
                    	// a failed send below or by goToRankList.
                    	progressDialog.show();
                    }
                    Log.d("LobiRankingSDK", "ready ------" + rankingID + "-----success");
                    API.sendRanking(rankingID, lobiTime, new API.Callback() {
                        @Override
                        public void onResult(final int code, JSONObject result) {
                            if (code != 0) {
                                Log.d("LobiRankingSDK", "sendRanking----" + rankingID + "------fail");
                                if(progressDialog != null){
                                	progressDialog.dismiss();
                                }
                                Toast toast = Toast.makeText(MineSweeper.this, "スコアを送信失敗しました。", Toast.LENGTH_LONG);
                                toast.show();
                            }
                            else {
                                Log.d("LobiRankingSDK", "sendRanking -----" + rankingID + "----success");
                                MineSweeper.modifyLobiFlg(lobiId);
                    }
                            // Runs after success and failure alike, so a failed send still counts
                            // the level as done toward opening the list.
                            toRankList(rankingID);
                }
                    });

                    break;
                case 11:
                    showDialog(lobiStr);
                    break;
                default:
                    break;
            }
        }
    };

	/**
	 * lobiのClass情報
	 * 
	 */
    private class LobiMessage {
        /**
         * Carries the arguments of lobi to the handler through msg.obj; the int time from lobi is
         * widened to long for sendRanking.
         */
        long lobiTime;
        String rankingID;
        int lobiId;

        public String getRankingID() {
            return rankingID;
        }

        public void setRankingID(String rankingID) {
            this.rankingID = rankingID;
        }

        public long getLobiTime() {
            return lobiTime;
        }

        public void setLobiTime(long lobiTime) {
            this.lobiTime = lobiTime;
        }

        public int getLobiId() {
            return lobiId;
        }

        public void setLobiId(int lobiId) {
            this.lobiId = lobiId;
        }
    }

	/**
	 * 画面遷移(JNIからコールが発生)
	 * 
	 * @param viewName
	 */
	public static void startGAView(final String viewName) {
        ((MineSweeper) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// The screen name is set on the tracker before the send, so this app-view hit is
				// recorded under viewName.
				easyTracker.set("&cd", viewName);
				easyTracker.send(MapBuilder.createAppView().build());
            }
        });
    }

	/**
	 * 画面イベント(JNIからコールが発生)
	 * 
	 * @param category
	 * @param label
	 */
	public static void startGAEvent(final String category, final String label) {
        ((MineSweeper) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
				// The action is fixed to the button-tap text and the value is left null; only
				// category and label vary between events.
				easyTracker.send(MapBuilder.createEvent(category, "ボタンタップ", label, null).build());
            }
        });
    }

    private void goToRankList(){
        // Opens the ranking screen, then closes the spinner that the send path in the handler may
        // have shown.
        Intent intent = new Intent(MineSweeper.this, RankingActivity.class);
        intent.putExtra("EXTRA_PAGE", 0);
        startActivity(intent);
        if(progressDialog != null){
            // プログレスダイアログを閉じる 
            progressDialog.dismiss();
        }
    }

	/**
	 * ネットワーク接続確認
	 * 
	 * @param context
	 * @return
	 */
	public static boolean checkNetwork(final Context context) {
		// True only when an active network exists, reports connected and is in the CONNECTED
		// state; any exception is logged and gives false.
		boolean isOnline = false;
        try {

			final ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (conn != null) {
				final NetworkInfo nw = conn.getActiveNetworkInfo();
				if (nw != null && nw.isConnected()) {
					isOnline = (nw.getState() == NetworkInfo.State.CONNECTED);
				}
			}
        } catch (Exception e) {
            Log.e("test", e.getMessage(), e);
        }
        return isOnline;
    }

    private void toRankList(String rankingID){
        // Without rankDisplayFlg no level is marked, so the list never opens from this path.
        if (rankDisplayFlg) {
            // Example: lobi with the 60 ID where only the easy level needs an upload leaves flags
            // 1, 3 and 4 true; marking flag 2 here makes all four true and opens the list.
            if (getResources().getString(R.string.lobi_ranking_id_30).equals(rankingID)) {
            	levelFlg01 = true;
            }
            else if (getResources().getString(R.string.lobi_ranking_id_60).equals(rankingID)) {
            	levelFlg02 = true;
            }
            else if (getResources().getString(R.string.lobi_ranking_id_90).equals(rankingID)) {
            	levelFlg03 = true;
            }
            else if (getResources().getString(R.string.lobi_ranking_id_120).equals(rankingID)) {
            	levelFlg04 = true;
            }
            Log.i("lobi-", rankingID + "+++++++++++" + levelFlg01 + "+++++++++++" + levelFlg02 + "+++++++++++"
					+ levelFlg03 + "+++++++++++" + levelFlg04);
			if (levelFlg01 && levelFlg02 && levelFlg03 && levelFlg04) {
                goToRankList();
            }
        }
    }

	/**
	 * システムダイアログを表示
	 * 
	 * @param showStr
	 */
	private void showDialog(String showStr) {
        // A new dialog is built on every call, naming the service in its message; the back key
        // cannot close it, only OK.
        final Dialog alertDialog = new AlertDialog.Builder(this).setTitle("接続できません。")
                .setMessage(showStr + "に接続できません。ネットワークの状態を確認してください。")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		    		public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * 保存済みのリファラーを取得する.
     *
     * @return リファラ.
     */
    private String getSavedReferrer() {
        //リファラを取得.
        return PreferenceManager
                .getDefaultSharedPreferences(MineSweeper.this)
                .getString("referrer", null);
    }

    /**
     * リファラ情報を消す
     */
    private void resetReferrer() {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // commit writes synchronously on the calling thread, which here is the main thread from
        // onPostExecute.
        preferences.edit().remove("referrer").commit();
    }

    /**
     * Deregisters first, then posts whatever referrer has been saved by now.
     */
    @Override
    public void onReceived() {
        // Observerから外す
        MyObserver.getInstance().removeObserver(this);
        // インストール経由を送信する
        postReferrer();
    }

    /**
     * Referrer情報を送信
     */
    private void postReferrer() {
        final String referrer = getSavedReferrer();

        // Nothing is sent when no referrer is saved; null and empty both count as absent.
        if (!TextUtils.isEmpty(referrer)) {
            // The referrer is URL-encoded so that its own & and = characters cannot split the
            // query.
            final String url = "http://referrer-api.example/api/referrer.php?appid=YOUR_APP_ID&ref=" + Uri.encode(referrer);

            // onPostExecute clears the saved referrer whatever came back, including the empty
            // string HttpGetTask yields on failure.
            final HttpGetTask task = new HttpGetTask(url) {
                @Override
                protected void onPostExecute(String res) {
                    // Runs on the main thread once the request has finished, so the referrer is removed
                    // only afterwards.
                    resetReferrer();
                }
            };
            // The request runs in the background; the main thread does not wait for it.
            task.execute();
        }
    }

}
