/*
 * Starts one stub server per test class and points the app at it through system properties, then
 * gives subclasses helpers to register and sign in accounts, make raw or app-style server calls,
 * wait for answers and step between pages. Server answers arrive on background threads while
 * Robolectric runs the UI on the test thread, so every helper that needs an answer spins the main
 * looper in waitUntil. lastCookie is static state shared by all calls: each http call overwrites
 * it, so a caller must copy it before the next call.
 */
package com.ixrilor.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.ixrilor.xy.CommonApplication;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.CommonResult;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Base of the tests that run the app against stubs/server: the server runs on a free port and
 * the app's settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
    protected static StubServer server;
    protected static String address;
    protected CommonApplication app;

    @BeforeClass
    public static void startServer() {
        // Port 0 lets the server choose a free port, which getPort reads back.
        server = StubServer.start(0);
        address = "http://127.0.0.1:" + server.getPort() + "/";
        System.setProperty("zc.server", address);
        System.setProperty("zc.storage", address);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUpApp() {
        // Each test gets the application Robolectric built for it.
        app = (CommonApplication) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds: server answers arrive on other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        // Ten seconds from now; past that the test fails with timed out.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper runs before each check so callbacks posted from other threads take
            // effect; the 20 ms sleep gives those threads time to deliver.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so the test stops instead of sleeping on.
                throw new RuntimeException(e);
            }
        }
    }

    /** A plain HTTP call to stubs/server (its test endpoints); form is "a=1&b=2" or null for GET. */
    protected static String http(String path, String form, String cookie) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(address + path).openConnection();
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        // A non-null form makes the request a POST with a UTF-8 body; without one it stays a GET.
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // Codes of 400 and up are read from the error stream, so their body is still returned
        // instead of an exception.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        in.transferTo(body);
        String setCookie = c.getHeaderField("Set-Cookie");
        // Only the name=value part of Set-Cookie is kept; with no Set-Cookie the cookie that was
        // sent is kept, which may be null.
        lastCookie = setCookie == null ? cookie : setCookie.split(";")[0];
        return body.toString(StandardCharsets.UTF_8);
    }

    protected static String lastCookie;

    protected static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    /** Registers an account on the server (as a person who read the captcha would). */
    protected static void register(String phone, String password) throws Exception {
        // The captcha request opens the session whose cookie the signUp call sends back.
        http("trs", "trsCode=captcha&p=", null);
        String cookie = lastCookie;
        String captcha = http("test/captcha", null, null);
        // Fields are tab-separated: phone, password, captcha, 0 and 1. An answer holding an "r"
        // field counts as success; otherwise the answer becomes the failure message.
        String answer = http("trs", "trsCode=signUp&p=" + enc(phone + "\t" + password + "\t" + captcha + "\t0\t1"), cookie);
        assertTrue(answer, answer.contains("\"r\""));
    }

    /** Registers an account and signs the app in with it, as the saved credentials would. */
    protected void signIn(String phone, String password) throws Exception {
        register(phone, password);
        // The stored phone and password take the place of saved credentials, and requery then has
        // the app query the account with them.
        app.setPhoneNo(phone);
        app.setPassword(password);
        requery();
    }

    /** Asks the server for the account again, as the app does, and waits for the answer. */
    protected void requery() {
        AtomicBoolean done = new AtomicBoolean();
        // The listener flags any answer, error or not, so requery only waits and never checks the
        // result.
        app.queryBaseInfo(result -> done.set(true));
        waitUntil(done::get);
    }

    /** A server call made as the app makes it: its r, or "ERR " and the name of its exception. */
    protected String call(String trsCode, String p) {
        AtomicReference<CommonResult> r = new AtomicReference<>();
        // r::set stores the result the listener receives, and waitUntil spins until it is set.
        app.apiService.sendRequest(new CommonParam().setTrsCode(trsCode).setP(p), r::set);
        waitUntil(() -> r.get() != null);
        // Otherwise r is cast to String, which throws if the server's r is of another type.
        return r.get().errorOccurred() ? "ERR " + r.get().getExceptionName() : (String) r.get().getR();
    }

    /** Builds the page that from starts (once it has), which must be of class cls. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // peek leaves the intent in place until one exists; getNextStartedActivity then takes it
        // off, so each started page is built once.
        waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** Hands the page's result back to the page that started it. */
    protected static void back(Activity caller, Activity page) {
        // The page must have finished; its result code and intent go to caller as if the system
        // returned them, and the looper then runs the caller's result handling.
        assertTrue(page.isFinishing());
        shadowOf(caller).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    /** Presses the positive button of the alert on show. */
    protected static void confirm() {
        // Idling first lets the alert appear before it is looked up; the cast fails if the latest
        // dialog is not an AlertDialog.
        ShadowLooper.idleMainLooper();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected String clip() {
        // Text of the first item of the primary clip; throws if nothing was copied.
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }
}
