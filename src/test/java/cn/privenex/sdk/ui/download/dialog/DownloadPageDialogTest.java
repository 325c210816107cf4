/*
 * Drives DownloadPageDialog under Robolectric against a local HTTP server that serves a fixed APK.
 * Setup shows the dialog and finds the board, and the tests then check its content, closing by tap
 * or drag, and downloads that finish, pause and resume, or fail. Downloads run off the main thread
 * while UI updates wait on the paused looper, so the helpers sleep for real and idle the looper
 * between checks.
 */
package cn.privenex.sdk.ui.download.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.common.ui.RoundRectButton;
import cn.privenex.sdk.incite.video.RatingLayout;
import cn.privenex.sdk.ui.download.DownloadTask;
import cn.privenex.sdk.ui.download.trigger.DownloadTrigger;
import cn.privenex.sdk.ui.json2view.view.view.overrideview.DownloadBar2;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadPageDialogTest {
    private static final List<String> TAGS = Arrays.asList("星选APP", "无病毒", "用户保障", "放心装", "装机必备", "人工亲测", "官方应用");

    private final byte[] apk = new byte[100_000];
    private final CountDownLatch secondHalf = new CountDownLatch(1);
    private HttpServer server;
    private AdsObject ad;
    private DownloadPageDialog dialog;
    private View board;

    /**
     * Serves apk at /app.apk, honouring "Range: bytes=K-"; /slow.apk holds back its second half
     * until secondHalf opens.
     */
    @Before
    public void setUp() throws Exception {
        // Seed 1 makes the APK bytes the same on every run.
        new java.util.Random(1).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Every non-digit is stripped, so "bytes=50000-" gives 50000, and a request without
            // the header gives 0.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            if (!path.endsWith(".apk")) {
                // Any other path, such as /missing, gets a 404 with no body.
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(from > 0 ? 206 : 200, apk.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    // For /slow.apk requested from 0, mid is 50,000, so the first half is sent and
                    // the rest follows the latch. A request from 50,000 keeps mid at 50,000 and
                    // sends nothing before the latch. Other paths get mid equal to the length, so
                    // the whole file goes out at once.
                    int mid = Math.max(path.startsWith("/slow") ? apk.length / 2 : apk.length, from);
                    out.write(apk, from, mid - from);
                    out.flush();
                    if (mid < apk.length) {
                        // The wait ends after 10 s even if the latch is never opened.
                        secondHalf.await(10, TimeUnit.SECONDS);
                        out.write(apk, mid, apk.length - mid);
                    }
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
            exchange.close();
        });
        server.start();

        ad = new AdsObject();
        ad.native_material = new AdsObject.NativeMaterial();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        dialog = new DownloadPageDialog(activity, ad);
        dialog.show();
        idle();
        board = dialog.findViewById(10001);
    }

    @After
    public void tearDown() {
        // Opening the latch frees any response that is still waiting, so the server can stop.
        secondHalf.countDown();
        server.stop(0);
    }

    @Test
    public void boardShowsTheAppAndATapAboveClosesIt() {
        assertEquals(View.VISIBLE, board.getVisibility());
        assertEquals(0f, board.getTranslationY(), 0f);
        List<String> texts = new ArrayList<>();
        for (TextView view : find(board, TextView.class)) {
            texts.add(view.getText().toString());
        }
        assertTrue(texts.containsAll(Arrays.asList("精选应用", "4.8分", "立即下载")));
        assertEquals(5, find(board, RatingLayout.class).get(0).getChildCount());
        List<String> tags = new ArrayList<>();
        for (RoundRectButton tag : find(board, RoundRectButton.class)) {
            tags.add(tag.getText().toString());
        }
        // The tags shown may vary, so the test asks only for three distinct ones, all taken from
        // TAGS.
        assertEquals(3, new HashSet<>(tags).size());
        assertTrue(TAGS.containsAll(tags));

        ((ViewGroup) board.getParent()).getChildAt(1).performClick();
        // The click above went to the root's second child, which the test treats as the area above
        // the board, and after idling the dialog is expected to be gone.
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void onlyALongDragDownCloses() {
        // A drag of an eighth of the board's height is expected to snap back to 0, while a drag of
        // half the height closes the dialog.
        drag(board.getHeight() / 8);
        assertTrue(dialog.isShowing());
        assertEquals(0f, board.getTranslationY(), 0f);

        drag(board.getHeight() / 2);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void tapDownloadsTheApp() throws Exception {
        DownloadTrigger trigger = startDownload("/app.apk");
        assertEquals("立即安装", waitForText(trigger, "立即安装"));
        assertArrayEquals(apk, Files.readAllBytes(DownloadTask.get(dialog.getContext(), ad.native_material.app_download_url).file.toPath()));
    }

    @Test
    public void tapPausesAndTheNextResumes() throws Exception {
        DownloadTrigger trigger = startDownload("/slow.apk");
        DownloadTask task = DownloadTask.get(dialog.getContext(), ad.native_material.app_download_url);
        for (int i = 0; i < 200 && task.file.length() < apk.length / 2; i++) {
            Thread.sleep(50);
        }
        idle();
        // With canPause off, a tap is expected to be refused and to return false.
        trigger.canPause = false;
        assertFalse(trigger.performClick());
        trigger.canPause = true;
        trigger.performClick();
        // Releasing the server after the pause tap lets the remaining bytes arrive, and the file
        // must still hold exactly half.
        secondHalf.countDown();
        assertEquals("继续下载", waitForText(trigger, "继续下载"));
        assertEquals(apk.length / 2, task.file.length());

        // If the resumed request asks from byte 50,000, the server answers 206 and sends the rest
        // at once, because the latch is already open.
        trigger.performClick();
        assertEquals("立即安装", waitForText(trigger, "立即安装"));
        assertArrayEquals(apk, Files.readAllBytes(task.file.toPath()));
    }

    @Test
    public void failedDownloadShowsItsState() throws Exception {
        DownloadTrigger trigger = startDownload("/missing");
        assertEquals("下载失败，点击重试", waitForText(trigger, "下载失败，点击重试"));
    }

    private DownloadTrigger startDownload(String path) {
        // The URL is set on the same ad the dialog was built with, just before the tap that starts
        // the download.
        ad.native_material.app_download_url = "http://127.0.0.1:" + server.getAddress().getPort() + path;
        DownloadTrigger trigger = find(board, DownloadBar2.class).get(0).getDownloadTrigger();
        trigger.performClick();
        return trigger;
    }

    private static String waitForText(TextView view, String text) throws InterruptedException {
        // Polls up to 200 times at 50 ms, idling the looper so posted text changes run. The final
        // text is returned, so a timeout shows what was actually displayed.
        for (int i = 0; i < 200 && !text.contentEquals(view.getText()); i++) {
            Thread.sleep(50);
            idle();
        }
        return view.getText().toString();
    }

    private void drag(float dy) {
        ViewGroup root = (ViewGroup) board.getParent();
        float x = 5;
        float y = board.getTop() + 40;
        long time = SystemClock.uptimeMillis();
        // Down, move and up go to the root 50 ms apart, starting 40 px below the board's top so
        // the touch lands on the board.
        root.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        idle();
    }

    private static void idle() {
        // Runs the main-looper tasks that fall due within the next second of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static <T extends View> List<T> find(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }
}
