/*
 * Checks how the app's server calls behave when the session has expired, when the answer is not
 * JSON and when the server cannot be reached. Two tests point UrlHelper at another base URL and
 * restore address in a finally block, since the base URL is shared by the tests that run later.
 */
package com.ixrilor.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixrilor.xy.web.UrlHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ServerCallsTest extends ServerTestBase {
    @Test
    public void expiredSessionIsRenewedAndTheCallRetried() throws Exception {
        signIn("13800001002", "secret1");
        // test/expire ends the session on the server, so the used-records page reaches its
        // empty-list toast only if its call still gets an answer.
        http("test/expire", "", null);
        app.usedRecordType = 2;
        Robolectric.buildActivity(UsedRecordActivity.class).setup();
        waitUntil(() -> "暂时没有使用记录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void answerThatIsNoJsonReachesTheListenerAsAnError() {
        UrlHelper.setBaseUrl(address + "zc/notifications/info?"); // a text file answers
        try {
            // call turns an error result into ERR plus the exception name, so only the prefix is
            // checked.
            assertTrue(call("plantIn", "").startsWith("ERR"));
        } finally {
            UrlHelper.setBaseUrl(address);
        }
    }

    @Test
    public void unreachableServerEndsInTheTimeoutTip() throws Exception {
        signIn("13800001003", "secret1");
        // Calls to port 1 on the loopback address fail, and the page's toast must then be the
        // app's timeoutMessage text.
        UrlHelper.setBaseUrl("http://127.0.0.1:1/");
        try {
            app.usedRecordType = 2;
            Robolectric.buildActivity(UsedRecordActivity.class).setup();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(app.timeoutMessage, ShadowToast.getTextOfLatestToast());
        } finally {
            UrlHelper.setBaseUrl(address);
        }
    }
}
