/*
 * Pins down the field map and the text that Msg.tookNewMsg builds for error reports. One test
 * passes a class, extras and a thrown exception and checks every key, including the packed stack
 * trace. The other passes a null class and a null throwable and checks which keys are left out.
 */
package cn.privenex.sdk.report.bugman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import cn.privenex.sdk.bean.response.AdsObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgTest {

    @Test
    public void reportOfAThrownExceptionHoldsEveryField() throws Exception {
        AdsObject ad = new AdsObject();
        ad.search_id = "sid-1";
        IllegalStateException boom = new IllegalStateException("boom");
        // The empty type argument is expected to come out as "nsdkerr" in t, and the extras key
        // slot is expected to come out as opt_ext_slot.
        Msg msg = Msg.tookNewMsg(MsgTest.class, ad, "", "load", "加载失败", Collections.singletonMap("slot", "s9"), boom);

        Map<String, String> data = msg.getPostData();
        assertEquals("nsdkerr", data.get("t"));
        assertEquals("android_cpc_sdk_error", data.get("opt_lyr"));
        assertEquals("加载失败", data.get("op1"));
        assertEquals(MsgTest.class.getName(), data.get("op2"));
        assertEquals("load", data.get("opt_key"));
        assertEquals("2.061", data.get("opt_remote"));
        assertEquals("s9", data.get("opt_ext_slot"));
        assertEquals("sid-1", data.get("iclicashsid"));

        ByteArrayOutputStream trace = new ByteArrayOutputStream();
        boom.printStackTrace(new PrintStream(trace));
        // op3 must hold the printed stack trace, gzipped and then Base64-encoded without padding
        // or line breaks, and these two lines undo both steps.
        byte[] zipped = Base64.decode(data.get("op3"), Base64.NO_PADDING | Base64.NO_WRAP);
        // The \A delimiter matches only the start of the input, so next() returns the whole
        // unzipped stream as one token.
        Scanner unzipped = new Scanner(new GZIPInputStream(new ByteArrayInputStream(zipped))).useDelimiter("\\A");
        assertEquals(trace.toString(), unzipped.next());

        // Network type and device model vary with the environment, so only their presence is
        // checked.
        assertTrue(data.containsKey("opt_nettype"));
        assertTrue(data.containsKey("opt_model"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), data.get("opt_app_pkgid"));
        assertEquals("Throw from \"" + MsgTest.class.getName() + "\", Throwable: \"java.lang.IllegalStateException\"", msg.toString());
    }

    @Test
    public void nullClassKeepsTypeKeyAndDescriptionOnly() {
        Msg msg = Msg.tookNewMsg(null, new AdsObject(), "sdk_warn", "k", "d", Collections.singletonMap("a", "b"), null);

        Map<String, String> data = msg.getPostData();
        assertEquals("sdk_warn", data.get("t"));
        assertEquals("k", data.get("opt_key"));
        assertEquals("d", data.get("op1"));
        assertEquals("null", data.get("op2"));
        // No layer, extras or search id keys are expected here, even though an extras map was
        // passed.
        assertFalse(data.containsKey("opt_lyr"));
        assertFalse(data.containsKey("opt_ext_a"));
        assertFalse(data.containsKey("iclicashsid"));
        assertEquals("Throw from \"null\", Throwable: \"<N/A>\"", msg.toString());
    }
}
