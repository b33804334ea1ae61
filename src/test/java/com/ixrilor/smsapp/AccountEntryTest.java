/*
 * Drives the account screens under Robolectric the way a user would: fill fields, click, then read
 * the latest toast, the alert on show or the next activity started. Server answers arrive
 * asynchronously, so checks that wait on them poll with waitUntil. Delayed UI work is released by
 * idling the main looper for a set time. Each test registers its own phone number, so one test's
 * accounts never meet another's.
 */
package com.ixrilor.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilor.xy.ResultParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Start, sign up, sign in, reset password and the agreement pages, as a user runs them. */
public class AccountEntryTest extends ServerTestBase {

    /**
     * Takes the next entry from Robolectric's queue of activities started by from, so two calls
     * return two different starts.
     */
    private static String startedName(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper runs the tips that pages post with runOnUiThread. If the click shows
     * no tip, the text returned belongs to an older toast.
     */
    private static String click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the alert on show, then closes it. */
    private static String alert() {
        // Polls because message boxes are posted to the UI thread, often after a server answer.
        // The one-element array lets the lambda hand the dialog out, and the positive button is
        // the only way to close it.
        Dialog[] d = new Dialog[1];
        waitUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) instanceof AlertDialog && d[0].isShowing());
        String text = ((TextView) d[0].findViewById(android.R.id.message)).getText().toString();
        ((AlertDialog) d[0]).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return text;
    }

    private static String signIn8(String phone, String pw) throws Exception {
        // Calls the trs endpoint directly, with the trsCode and p fields ApiService sends, to
        // check credentials without going through the UI; an answer containing "r" counts as
        // signed in.
        return http("trs", "trsCode=signIn8&p=" + enc(phone + "\t" + pw + "\tb\ta\t1"), null);
    }

    @Test
    public void splashSignsInWithSavedCredentials() throws Exception {
        register("13800007001", "secret1");
        app.setPhoneNo("13800007001");
        app.setPassword("secret1");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("v1.0", ((TextView) splash.findViewById(R.id.versionTextView)).getText().toString());
        // Moves the main looper's clock on three seconds, so work the splash posts with a delay in
        // that span runs now.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(splash::isFinishing);
        assertEquals("13800007001", app.phoneNo);
        assertEquals(MainActivity.class.getName(), startedName(splash));

        // A refused sign-in shows the server's message and falls back to the sign-in screen.
        app.setPassword("wrong1");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // A refused automatic sign-in shows the server's message as a toast, where the sign-in
        // screen uses an alert.
        waitUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        next(splash, SignInActivity.class);
    }

    @Test
    public void splashWithoutCredentialsSignsInThenOpensMain() throws Exception {
        register("13800007002", "secret2");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        SignInActivity in = next(splash, SignInActivity.class);
        // Checks run in a fixed order, agreement, then phone, then password, and each click stops
        // at the first failure.
        assertEquals("尚未同意《用户协议和隐私政策》", click(in, R.id.signInButton));
        ((CheckBox) in.findViewById(R.id.agreeCheckBox)).setChecked(true);
        assertEquals("请输入手机号", click(in, R.id.signInButton));
        type(in, R.id.phoneNoEditText, "13800007002");
        assertEquals("请输入密码", click(in, R.id.signInButton));
        type(in, R.id.passwordEditText, "wrong2");
        click(in, R.id.signInButton);
        assertEquals("手机号或密码错误", alert());
        assertFalse(in.isFinishing());

        type(in, R.id.passwordEditText, "secret2");
        click(in, R.id.signInButton);
        waitUntil(in::isFinishing);
        assertEquals("13800007002", app.getPhoneNo());
        assertEquals("secret2", app.getPassword());
        assertEquals("13800007002", app.phoneNo);
        // Handing the sign-in result back to the splash is what makes it open MainActivity and
        // finish.
        back(splash, in);
        assertEquals(MainActivity.class.getName(), startedName(splash));
        assertTrue(splash.isFinishing());

        in = Robolectric.buildActivity(SignInActivity.class).setup().get();
        assertEquals("secret2", ((EditText) in.findViewById(R.id.passwordEditText)).getText().toString());
    }

    @Test
    public void signUpTakesInviteCodeAndHandsPhoneBack() throws Exception {
        register("13800007003", "secret3");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("invite", Long.toString(13800007003L, 36)));
        // With the inviter's number in base 36 on the clipboard, the sign-up page must copy it
        // into the inviter field and lock the field.
        SignInActivity in = Robolectric.buildActivity(SignInActivity.class).setup().get();
        in.findViewById(R.id.newAccountTextView).performClick();
        SignUpActivity up = next(in, SignUpActivity.class);
        EditText inviter = up.findViewById(R.id.inviterEditText);
        assertEquals(Long.toString(13800007003L, 36), inviter.getText().toString());
        assertFalse(inviter.isEnabled());

        ImageView captcha = up.findViewById(R.id.captchaImageView);
        waitUntil(() -> captcha.getDrawable() != null);
        Drawable first = captcha.getDrawable();
        // One refresh brings a new image; a second one straight after is refused with a tip.
        click(up, R.id.captchaImageView);
        waitUntil(() -> captcha.getDrawable() != first);
        assertEquals("请勿频发刷新验证码", click(up, R.id.captchaImageView));

        // Sign-up checks phone, password and captcha before the agreement, which is the reverse of
        // sign-in.
        assertEquals("请输入手机号", click(up, R.id.signUpButton));
        type(up, R.id.phoneNoEditText, "13800007004");
        assertEquals("请输入密码", click(up, R.id.signUpButton));
        type(up, R.id.passwordEditText, "secret4");
        assertEquals("请输入图片验证码", click(up, R.id.signUpButton));
        type(up, R.id.captchaEditText, "1111");
        assertEquals("尚未同意《智能接码验证码注册与服务协议》，不能注册", click(up, R.id.signUpButton));
        ((CheckBox) up.findViewById(R.id.agreeCheckBox)).setChecked(true);
        click(up, R.id.signUpButton);
        assertEquals("图片验证码错误", alert());

        // The expected captcha text comes from the server's test/captcha endpoint, so this attempt
        // passes.
        type(up, R.id.captchaEditText, http("test/captcha", null, null));
        click(up, R.id.signUpButton);
        waitUntil(up::isFinishing);
        // A successful sign-up counts itself in the device's signUpNum preference.
        assertEquals("1", app.getPreference("signUpNum"));
        back(in, up);
        assertEquals("13800007004", ((EditText) in.findViewById(R.id.phoneNoEditText)).getText().toString());
        assertTrue(signIn8("13800007004", "secret4").contains("\"r\""));

        // Five sign-ups on this device are the most.
        app.savePreference("signUpNum", "5");
        up = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // The device limit is checked before any field: the form is empty here, yet the tip is
        // about the limit.
        assertEquals("本设备注册过多", click(up, R.id.signUpButton));
    }

    @Test
    public void resetPasswordWithSmsCode() throws Exception {
        register("13800007005", "secret5");
        SignInActivity in = Robolectric.buildActivity(SignInActivity.class).setup().get();
        in.findViewById(R.id.forgotPasswordTextView).performClick();
        ModifyPasswordActivity mp = next(in, ModifyPasswordActivity.class);
        type(mp, R.id.phoneNoEditText, "13800007005");
        Button send = mp.findViewById(R.id.sendSmButton);
        click(mp, R.id.sendSmButton);
        waitUntil(() -> !send.isEnabled());
        // The countdown may already have ticked once, so both 100 and 99 are accepted.
        assertTrue(send.getText().toString().matches("可在(100|99)秒后重发"));
        // Idling 101 seconds runs the whole countdown; the button is then enabled again with its
        // first text.
        ShadowLooper.idleMainLooper(101, TimeUnit.SECONDS);
        assertTrue(send.isEnabled());
        assertEquals("发送手机验证码", send.getText().toString());

        String code = http("test/sms?phone=13800007005", null, null);
        type(mp, R.id.passwordEditText, "newpass5");
        // Chooses a code sure to differ from the real one: 111111 when the real code is 000000,
        // otherwise 000000.
        type(mp, R.id.smEditText, code.equals("000000") ? "111111" : "000000");
        click(mp, R.id.signUpButton);
        waitUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(mp.isFinishing());
        // A failed attempt must leave the old password working.
        assertTrue(signIn8("13800007005", "secret5").contains("\"r\""));

        type(mp, R.id.smEditText, code);
        click(mp, R.id.signUpButton);
        waitUntil(mp::isFinishing);
        assertTrue(signIn8("13800007005", "newpass5").contains("\"r\""));
        assertTrue(signIn8("13800007005", "secret5").contains("手机号或密码错误"));
    }

    @Test
    public void agreementPagesOpenAndGoBack() {
        SignInActivity in = Robolectric.buildActivity(SignInActivity.class).setup().get();
        in.findViewById(R.id.privatePolicyTextView).performClick();
        PrivatePolicyActivity policy = next(in, PrivatePolicyActivity.class);
        policy.findViewById(R.id.backCL).performClick();
        assertTrue(policy.isFinishing());

        SignUpActivity up = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        up.findViewById(R.id.regRegsTextView).performClick();
        RegRegsActivity regs = next(up, RegRegsActivity.class);
        regs.onBackPressed();
        assertTrue(regs.isFinishing());
        // Back leaves a ResultParam with the value "Back" under the resultParam extra, which is
        // the value PageHelper.handleResult treats as nothing to handle.
        ResultParam r = (ResultParam) Shadows.shadowOf(regs).getResultIntent().getSerializableExtra("resultParam");
        assertEquals("Back", r.getValue());
    }
}
