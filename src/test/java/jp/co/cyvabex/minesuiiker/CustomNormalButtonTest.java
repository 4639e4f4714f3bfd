/*
 * Robolectric tests of CustomNormalButton inflated from a compiled layout. The first child's
 * background must switch drawables when pressed, and its size and margins must scale by screen
 * width over 640. The second child must start a fresh AlphaAnimation on touch down and again on
 * touch up.
 */
package jp.co.cyvabex.minesuiiker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.XmlBlock;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Inflates src/test/res/layout/buttons.xml, compiled by aapt into test-res.ap_, as a game layout would. */
@RunWith(RobolectricTestRunner.class)
public class CustomNormalButtonTest {

    private Activity activity;
    private LinearLayout layout;

    @Before
    public void inflate() throws Exception {
        // setup() runs the activity through create, start and resume, so it has resources and a
        // window before inflating.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // LayoutInflater needs a compiled binary XML parser, not raw XML text, so the layout is
        // read from the packaged resource archive on the test classpath.
        try (InputStream in = getClass().getResourceAsStream("/test-res.ap_");
                ZipInputStream zip = new ZipInputStream(in)) {
            // Advances entry by entry until the layout's path. If that path is absent,
            // getNextEntry returns null at the end and the loop throws NullPointerException.
            while (!zip.getNextEntry().getName().equals("res/layout/buttons.xml")) {
                // skip to the layout
            }
            // readAllBytes stops at the end of the current zip entry, so the block holds only the
            // compiled layout.
            XmlBlock block = new XmlBlock(zip.readAllBytes());
            // With a null parent the root gets no layout params, but its children get
            // LinearLayout.LayoutParams from the root, which the size test casts to.
            layout = (LinearLayout) LayoutInflater.from(activity).inflate(block.newParser(), null);
        }
        activity.setContentView(layout);
    }

    @Test
    public void imagePairSwapsOnPressAndSizesScaleWithScreen() {
        CustomNormalButton button = (CustomNormalButton) layout.getChildAt(0);
        StateListDrawable background = (StateListDrawable) button.getBackground();
        // A StateListDrawable picks its current drawable from the state set. Comparing the enabled
        // pick with the pressed pick proves the two states map to different drawables.
        background.setState(new int[] {android.R.attr.state_enabled});
        Object normal = background.getCurrent();
        background.setState(new int[] {android.R.attr.state_pressed});
        assertNotSame(normal, background.getCurrent());

        // Expected sizes are in a 640-wide design space. On a 320-pixel-wide screen, for example,
        // scale is 0.5, so 200 becomes 100 pixels wide and 80 becomes 40 high, with the cast
        // truncating fractions.
        float scale = activity.getResources().getDisplayMetrics().widthPixels / 640F;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
        assertEquals((int) (200 * scale), params.width);
        assertEquals((int) (80 * scale), params.height);
        assertEquals((int) (20 * scale), params.leftMargin);
        assertEquals((int) (10 * scale), params.topMargin);
    }

    @Test
    public void withoutImagePairTouchStartsFade() {
        CustomNormalButton button = (CustomNormalButton) layout.getChildAt(1);
        // There is no animation before the touch, so the later one must come from the button's
        // touch handling.
        assertNull(button.getAnimation());
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlphaAnimation down = (AlphaAnimation) button.getAnimation();
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(button.getAnimation() instanceof AlphaAnimation);
        // The up event must start a new fade object rather than leave the down one in place.
        assertNotSame(down, button.getAnimation());
    }
}
