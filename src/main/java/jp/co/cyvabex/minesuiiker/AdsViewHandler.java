package jp.co.cyvabex.minesuiiker;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 広告バナー. No ad network can be had here, so this lays a plain stand-in for the network's banner: a solid
 * bar with the word "AD" at the bottom of the screen, over the game view.
 */
public class AdsViewHandler {

    public AdsViewHandler(Activity activity) {
        TextView banner = new TextView(activity);
        banner.setText("AD");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.DKGRAY);
        int height = (int) (50 * activity.getResources().getDisplayMetrics().density);
        activity.addContentView(banner,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
    }
}
