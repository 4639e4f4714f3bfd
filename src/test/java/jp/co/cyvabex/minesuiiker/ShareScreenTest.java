/*
 * Each share screen is started with a message holding kanji, a space and an ampersand. It must
 * finish at once and open a VIEW intent whose URL carries the message percent-encoded as UTF-8,
 * with & as %26 so the message cannot end the query parameter early.
 */
package jp.co.cyvabex.minesuiiker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import jp.co.cyvabex.minesuiiker.facebook.FaceBookActivity;
import jp.co.cyvabex.minesuiiker.twitter.TwitterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    private static Intent share(Class<? extends Activity> screen) {
        Intent intent = new Intent().putExtra("shareMessage", "95秒 & クリア");
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The share screens call finish() in onCreate, so the activity is already finishing after
        // setup.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void facebookSendsMessageToWebSharePage() {
        Intent web = share(FaceBookActivity.class);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // u is the app's Play Store page, built from the package name and encoded as a whole, so
        // its own ?id= is escaped too.
        assertEquals("https://www.facebook.com/sharer/sharer.php"
                + "?u=https%3A%2F%2Fplay.google.com%2Fstore%2Fapps%2Fdetails%3Fid%3Djp.co.cyvabex.minesuiiker"
                + "&quote=95%E7%A7%92%20%26%20%E3%82%AF%E3%83%AA%E3%82%A2", web.getDataString());
    }

    @Test
    public void twitterSendsMessageToWebTweetPage() {
        Intent web = share(TwitterActivity.class);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://twitter.com/intent/tweet?text=95%E7%A7%92%20%26%20%E3%82%AF%E3%83%AA%E3%82%A2",
                web.getDataString());
    }
}
