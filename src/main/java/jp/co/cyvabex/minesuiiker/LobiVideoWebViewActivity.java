/*
 * Shows a fixed web page of Lobi videos in a WebView with JavaScript on, starting from an empty
 * history and cache. A load error hides the WebView and shows a non-cancelable dialog, and the
 * back key walks the WebView history before closing the activity.
 */
package jp.co.cyvabex.minesuiiker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class LobiVideoWebViewActivity extends Activity {

	private WebView myWebView;
	// Lobi動画一覧画面のリンク
	private static final String URLSTRING = "https://play.lobi.co/videos?app=YOUR_LOBI_APP_ID";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lobiwebview);
		myWebView = findViewById(R.id.lobi_web_view);
		WebSettings wSet = myWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		// プラグインの有効化
		wSet.setPluginState(WebSettings.PluginState.ON);
		// 画面をWebViewのサイズに合わせるかどうか
		wSet.setUseWideViewPort(true);
		// 画面をWebViewに入るようにする
		wSet.setLoadWithOverviewMode(true);
		// 縦スクロールバーをオーバーレイ表示にする
		myWebView.setVerticalScrollbarOverlay(true);
		// スクロールバーを外側にオーバーレイ表示する。
		myWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// 履歴をクリアする
		myWebView.clearHistory();
		// キャッシュをクリアする
		myWebView.clearCache(true);

		// Built once and reused, so each later load error shows this same dialog instance again.
		final Dialog alertDialog = new AlertDialog.Builder(this).setTitle("接続できません。")
				.setMessage("Lobiの「動画一覧画面」に接続できません。ネットワークの状態を確認してください。").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
		}).create();

		// エラー時の処理
		myWebView.setWebViewClient(new WebViewClient() {
			// エラー時に呼ばれるメソッド
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The WebView stays hidden after OK is pressed, since OK only dismisses the
				// dialog.
				myWebView.setVisibility(View.GONE);
				alertDialog.show();
			}
		});
		// WebViewにurlを読み込ませる.
		myWebView.loadUrl(URLSTRING);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (myWebView.canGoBack()) {
				myWebView.goBack();
			}
			else {
				// バックできる履歴が無ければ通常通り
				finish();
			}
			isDown = true;
		}
		// True consumes the back key; any other key returns false and is left unhandled here.
		return isDown;
	}
}
