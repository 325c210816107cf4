/*
 * Checks that the thumb stacks three icons vertically: two numeric counts followed by a fixed
 * share label.
 */
package cn.privenex.sdk.ui.BannerStyle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import cn.privenex.sdk.common.ui.DesktopIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FullScrRightThumbTest {

    @Test
    public void columnHoldsLikeCommentAndShareIcons() {
        FullScrRightThumb thumb = new FullScrRightThumb(RuntimeEnvironment.getApplication());

        assertEquals(LinearLayout.VERTICAL, thumb.getOrientation());
        assertEquals(3, thumb.getChildCount());
        for (int i = 0; i < 2; i++) {
            int count = Integer.parseInt(textOf((DesktopIcon) thumb.getChildAt(i)));
            // Only a range is checked, so any count from 0 to 999 passes.
            assertTrue(count >= 0 && count < 1000);
        }
        assertEquals("分享", textOf((DesktopIcon) thumb.getChildAt(2)));
    }

    private static String textOf(DesktopIcon icon) {
        // Assumes each DesktopIcon keeps its label TextView as its second child.
        return ((TextView) icon.getChildAt(1)).getText().toString();
    }
}
