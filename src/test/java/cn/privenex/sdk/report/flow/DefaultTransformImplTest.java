/*
 * Tests the trace reporter, in which DefaultTransformImpl collects events and transform maps them
 * through JSON field configs. report(false) is then expected to send the result and drop the trace
 * from ReportHelper's cache. A failed send should leave the packed text in a ready-directory file,
 * while a broken config should leave the trace cached and nothing saved. The last test checks both
 * HTTP clients against a local server, including how query values are encoded.
 */
package cn.privenex.sdk.report.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.privenex.sdk.bean.HttpJobMsg;
import cn.privenex.sdk.bean.TraceRcvBean;
import cn.privenex.sdk.common.http.Call;
import cn.privenex.sdk.common.http.Callback;
import cn.privenex.sdk.common.http.Response;
import cn.privenex.sdk.common.http.lite.HttpLite;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DefaultTransformImplTest {
    /**
     * Each config entry gives a field a type and a tag, and the expected packed text depends on
     * these exact numbers.
     */
    private static final String COMMON_CONFIG = "{\"opt_os\":{\"type\":9,\"tag\":3},\"opt_cnt\":{\"type\":2,\"tag\":4}}";
    private static final String EVENTS_CONFIG = "{\"events\":{\"show\":{\"type\":1,\"tag\":1},\"click\":{\"type\":10,\"tag\":2}},"
            + "\"props\":{\"p1\":{\"type\":9,\"tag\":5},\"p2\":{\"type\":2,\"tag\":6}}}";

    private final Context context = RuntimeEnvironment.getApplication();
    private final File readyDir = new File(context.getCacheDir(), ReportConstants.REPORT_READY_DIRECTORY);

    /**
     * Registers the trace in the shared cache under key, so the test can see whether report
     * removed it. Each test uses its own key, so an entry left behind by one test cannot satisfy
     * another test's assertions.
     */
    private DefaultTransformImpl newTrace(String key) {
        // LinkedHashMap keeps put order, so the common values are handed over in a fixed order.
        Map<String, Object> common = new LinkedHashMap<>();
        common.put("opt_os", "a b");
        common.put("opt_cnt", -5);
        DefaultTransformImpl trace = new DefaultTransformImpl(context, ReportConstants.TRACE_TYPE_LPLOAD, common, new TraceRcvBean("sid", 7));
        ReportHelper.getInstance().getReportTransformCache().put(key, trace);
        return trace;
    }

    @Test
    public void failedSendSavesThePackedReport() throws Exception {
        DefaultTransformImpl trace = newTrace("lpload#sid#7");
        trace.record("show", null);
        Map<String, Object> props = new LinkedHashMap<>();
        props.put("p1", "x");
        props.put("p2", 255);
        trace.record("click", props);
        trace.record("unknown", null);
        trace.transform(EVENTS_CONFIG, COMMON_CONFIG);
        trace.report(false);

        assertFalse(ReportHelper.getInstance().getReportTransformCache().containsKey("lpload#sid#7"));
        // The report host is offline, so the send fails and the text is saved.
        File[] saved = null;
        // Polls every 100 ms for about 10 s, because the file is only written after the send fails
        // asynchronously.
        for (int i = 0; i < 100 && (saved == null || saved.length == 0); i++) {
            Thread.sleep(100);
            saved = readyDir.listFiles();
        }
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("record_\\d+\\.txt"));
        // The exact packed text is compared, so any change in how events, props or common values
        // are encoded breaks this assertion.
        assertEquals("91313a+b21410" + "11110" + "a121c91511x2162ff", new String(Files.readAllBytes(saved[0].toPath()), "UTF-8"));
    }

    @Test
    public void brokenConfigReportsNothing() {
        DefaultTransformImpl trace = newTrace("lpload#sid#8");
        trace.record("show", null);
        trace.transform("{not json", COMMON_CONFIG);
        trace.report(false);

        // The trace is expected to stay cached, and the ready folder is expected to be either
        // absent or empty.
        assertTrue(ReportHelper.getInstance().getReportTransformCache().containsKey("lpload#sid#8"));
        assertFalse(readyDir.exists() && readyDir.list().length > 0);
    }

    @Test
    public void requestsReachALoopbackServer() throws Exception {
        final BlockingQueue<String> queries = new ArrayBlockingQueue<>(2);
        // Port 0 lets the system pick a free port, which is then read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Appending "" turns a missing query into the text "null", because the queue would
            // throw on a null element.
            queries.add(exchange.getRequestURI().getRawQuery() + "");
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/trace";
            final BlockingQueue<Integer> codes = new ArrayBlockingQueue<>(2);
            Callback callback = new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A failure is queued as -1 so the assertion reports it at once, instead of
                    // waiting out the poll timeout.
                    codes.add(-1);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    codes.add(response.code);
                }
            };
            HttpJobMsg request = new HttpJobMsg();
            request.url = url + "?data=1";
            ReportHelper.getInstance().getHttpClient().newCall(request).enqueue(callback);
            assertEquals(Integer.valueOf(204), codes.poll(10, TimeUnit.SECONDS));
            assertEquals("data=1", queries.poll(10, TimeUnit.SECONDS));

            HttpLite.get().doGetRequest(url, new MapBuilder().put("t", "report_defect").put("opt_reason", "上报 失败").build(), callback);
            assertEquals(Integer.valueOf(204), codes.poll(10, TimeUnit.SECONDS));
            // The query follows the params' put order, with the Chinese text UTF-8 percent-encoded
            // and its space sent as +.
            assertEquals("t=report_defect&opt_reason=%E4%B8%8A%E6%8A%A5+%E5%A4%B1%E8%B4%A5", queries.poll(10, TimeUnit.SECONDS));
        } finally {
            server.stop(0);
        }
    }
}
