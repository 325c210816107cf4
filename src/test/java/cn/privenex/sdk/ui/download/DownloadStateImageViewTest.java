/*
 * Checks which cached state image DownloadStateImageView shows for a given code, and that
 * installing the ad's package changes the image shown for the finished code. Widths 1, 2 and 3 map
 * to PENDING, OPEN and FINISH.
 */
package cn.privenex.sdk.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.imageloader.DiskLruImageCache;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadStateImageViewTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AdsObject ad = new AdsObject();

    /**
     * The CDN is offline: each state's image goes into the disk cache first, told apart by width.
     */
    @Before
    public void cacheImages() throws Exception {
        DiskLruImageCache cache = new DiskLruImageCache(context);
        cache.put(DownloadStateImageView.PENDING, png(1));
        cache.put(DownloadStateImageView.OPEN, png(2));
        cache.put(DownloadStateImageView.FINISH, png(3));
        ad.native_material = new AdsObject.NativeMaterial();
        // The finished-code test installs this same package name to switch the image.
        ad.native_material.app_package = "com.demo.game";
    }

    @Test
    public void codeShowsItsImageOnce() {
        DownloadStateImageView view = new DownloadStateImageView(context, ad);
        view.swtichState(55995);
        assertEquals(1, shownWidth(view));

        // Clearing the drawable shows whether repeating the same code sets an image again, and the
        // test expects that it does not.
        view.setImageDrawable(null);
        view.swtichState(55995);
        assertNull(view.getDrawable());
    }

    @Test
    public void finishedCodeOpensAnInstalledApp() {
        DownloadStateImageView view = new DownloadStateImageView(context, ad);
        view.swtichState(55981);
        // Before installation, this code shows the FINISH image, whose width is 3.
        assertEquals(3, shownWidth(view));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.demo.game";
        shadowOf(context.getPackageManager()).installPackage(installed);
        // A new view is built because, as the test above shows, repeating a code on the same view
        // changes nothing.
        view = new DownloadStateImageView(context, ad);
        view.swtichState(55981);
        assertEquals(2, shownWidth(view));
    }

    private static int shownWidth(DownloadStateImageView view) {
        // Assumes the view sets a BitmapDrawable, since any other drawable type fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    private static byte[] png(int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An image of width size and height 1 is enough, because only the width is read back.
        ImageIO.write(new BufferedImage(size, 1, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
