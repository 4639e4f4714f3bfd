package jp.co.cyvabex.minesuiiker.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Facebookシェア画面. The message goes to Facebook's web share page, which does the sign-in and the post.
 */
public class FaceBookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String shareMessage = getIntent().getStringExtra("shareMessage");
        final String appUrl = "https://play.google.com/store/apps/details?id=" + getPackageName();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u="
                + Uri.encode(appUrl) + "&quote=" + Uri.encode(shareMessage))));
        finish();
    }
}
