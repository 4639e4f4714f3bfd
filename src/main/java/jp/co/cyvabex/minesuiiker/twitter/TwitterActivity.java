package jp.co.cyvabex.minesuiiker.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Twitterシェア画面. The message goes to Twitter's web tweet page, which does the sign-in and the post.
 */
public class TwitterActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String shareMessage = getIntent().getStringExtra("shareMessage");
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(shareMessage))));
        finish();
    }
}
