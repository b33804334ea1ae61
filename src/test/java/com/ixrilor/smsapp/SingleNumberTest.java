/*
 * Tests the single-number screen, PersonalFragment inside MainActivity: choosing merchant, region
 * and project, renting a number, receiving, copying and sending SMS, refreshing the balance and
 * opening linked screens. open signs a new account in and keeps the main page and its fragment in
 * fields, so every helper acts on them and each test must call open first. The merchant, region
 * and project helpers walk through the chooser pages with next and back, and rent builds on
 * recharge and project to get a number from the server.
 */
package com.ixrilor.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.ixrilor.zctrs.CommonParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class SingleNumberTest extends ServerTestBase {
    MainActivity main;
    PersonalFragment f;

    void open(String phone) throws Exception {
        signIn(phone, "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment is taken from the application after main has been set up.
        f = app.personalFragment;
    }

    static String text(TextView v) {
        return v.getText().toString();
    }

    static String toast() {
        // Pending looper work runs first, so a toast posted by the last click counts.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }

    static void tap(RecyclerView list, String label) {
        ShadowLooper.idleMainLooper();
        // Only rows currently laid out are searched; a row scrolled out of view is not found and
        // the method fails with no row.
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            if (label.equals(text(c.findViewById(R.id.regionTextView)))) {
                long t = SystemClock.uptimeMillis();
                // A down and an up touch 5 px right of and 5 px below the row's top let the list's
                // own touch handling pick the row.
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, c.getY() + 5, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, c.getY() + 5, 0));
                return;
            }
        }
        throw new AssertionError("no row " + label);
    }

    /** Clicks v once the screen's 2-second rapid-click window has passed. */
    void later(View v) {
        f.lastClickTime -= 2000;
        v.performClick();
    }

    void waitLabel(TextView v, String label) {
        waitUntil(() -> {
            // Each check advances the clock a second, so labels set by timers reach their final
            // text.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return label.equals(text(v));
        });
    }

    void merchant(int row) {
        f.cardMerchantTypeLayout.performClick();
        MerchantActivity m = next(main, MerchantActivity.class);
        // row is the id of the row clicked on MerchantActivity, whose result is handed back to
        // main.
        m.findViewById(row).performClick();
        back(main, m);
    }

    void region(String l1, String l2) {
        f.inRegionLayout.performClick();
        InRegionActivity in = next(main, InRegionActivity.class);
        // Level 1 must be picked before level 2; each level opens its own RegionActivity from
        // InRegionActivity, and both labels are checked before pickButton returns the choice to
        // main.
        in.level1Layout.performClick();
        RegionActivity r = next(in, RegionActivity.class);
        tap(r.recyclerView, l1);
        back(in, r);
        in.level2Layout.performClick();
        r = next(in, RegionActivity.class);
        tap(r.recyclerView, l2);
        back(in, r);
        assertEquals(l1 + l2, text(in.level1Text) + text(in.level2Text));
        in.pickButton.performClick();
        back(main, in);
    }

    void project(String label) {
        f.projectLayout.performClick();
        AddProjectActivity p = next(main, AddProjectActivity.class);
        p.labelEditText.setText(label);
        p.addLabelButton.performClick();
        // confirm answers the alert that adding the label shows, before the page's result goes
        // back to main.
        confirm();
        back(main, p);
    }

    /** Pays a 10-yuan recharge order (made as the pay screen makes it) and refreshes the balance. */
    void recharge(String phone) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // payAcctInfo with 1000 makes a 10-yuan order as the pay screen would; test/pay then marks
        // this phone's order paid.
        app.apiService.sendRequest(new CommonParam().setTrsCode("payAcctInfo").setP("1000,0,p,bank"), r -> done.set(true));
        waitUntil(done::get);
        assertTrue(http("test/pay", "phone=" + phone, null).startsWith("paid"));
        f.refreshAmountButton.performClick();
        waitLabel(f.leftAmountTextView, "10.00");
    }

    /** Recharges and rents a number for the project 验证. */
    String rent(String phone) throws Exception {
        recharge(phone);
        project("验证");
        later(f.getNewNoBbutton);
        // The button label returns to 获取新号码 once the rental answer has arrived, so the number
        // field then holds the new number.
        waitLabel(f.getNewNoBbutton, "获取新号码");
        return text(f.phoneNoEditText);
    }

    @Test
    public void choicesSetTheLabels() throws Exception {
        open("13800009001");
        merchant(R.id.ydCL);
        assertEquals("中国移动", text(f.merchantTextView));
        region("广东", "深圳");
        // The two region levels appear on the main screen joined by a space.
        assertEquals("广东 深圳", text(f.inRegionTextView));
        f.clearTextView.performClick();
        assertEquals("（中国大陆可选）", text(f.inRegionTextView));
        project("验证");
        assertEquals("验证", text(f.projTextView));
    }

    @Test
    public void refusedChoices() throws Exception {
        open("13800009002");
        f.getNewNoBbutton.performClick();
        assertEquals("请选择项目", toast());

        f.projectLayout.performClick();
        AddProjectActivity p = next(main, AddProjectActivity.class);
        // cases pair a label with the start of the toast refusing it; the page stays open after
        // all of them.
        String[][] cases = {{"", "请填写标签"}, {"【验证】", "标签不能包含"}, {"智码", "此项目不支持"}, {"智能接码", "此项目不支持"}};
        for (String[] c : cases) {
            p.labelEditText.setText(c[0]);
            p.addLabelButton.performClick();
            assertTrue(toast().startsWith(c[1]));
        }
        assertFalse(p.isFinishing());

        f.inRegionLayout.performClick();
        next(main, InRegionActivity.class).level2Layout.performClick();
        // Choosing the second level before the first is refused.
        assertEquals("请选择一级区域", toast());

        // overseas: the region is reset and can't be picked
        region("北京", "海淀区");
        // Choosing 海外 after a region resets the region label and blocks the region picker, so no
        // page starts.
        merchant(R.id.hwCL);
        assertEquals("海外", text(f.merchantTextView));
        assertEquals("（中国大陆可选）", text(f.inRegionTextView));
        f.inRegionLayout.performClick();
        assertTrue(toast().startsWith("当前海外短信只可随机分配"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void reservedAccountIsRefused() throws Exception {
        // This account is refused for single numbers, both renting and choosing a project.
        open("19900000000");
        f.getNewNoBbutton.performClick();
        assertTrue(toast().contains("只支持批量业务"));
        f.projectLayout.performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void newNumber() throws Exception {
        open("13800009003");
        String no = rent("13800009003");
        // The rented number must have 11 digits and start with 186, 139 or 189.
        assertTrue(no, no.matches("1(86|39|89)\\d{8}"));
        assertEquals(View.VISIBLE, f.sendTipsTextView.getVisibility());
        assertEquals("请在APP或网站向此号码发送短信，然后即可收取短信", text(f.sendTipsTextView));
    }

    @Test
    public void receiveSms() throws Exception {
        open("13800009004");
        f.phoneNoEditText.setText("18600000000");
        f.getSmButton.performClick();
        // With a zero balance, reading SMS is refused.
        assertEquals("余额不足1元，请充值后再试", toast());

        String no = rent("13800009004");
        later(f.getSmButton);
        waitLabel(f.getSmButton, "收取短信");
        assertEquals("尚未收到短信，请稍后再试", text(f.msgEditText));

        String sms = "【验证】您的验证码是123456，5分钟内有效";
        // test/deliver puts the SMS on the rented number; once it is read, the balance drops from
        // 10.00 to 9.20, a charge of 0.80.
        http("test/deliver", "phone=" + no + "&text=" + enc(sms), null);
        later(f.getSmButton);
        waitLabel(f.getSmButton, "收取短信");
        assertEquals(sms, text(f.msgEditText));
        waitLabel(f.leftAmountTextView, "9.20");

        // a received SMS is only replaced once the user agrees
        later(f.getSmButton);
        // The text stays until confirm accepts replacing it; the following read finds nothing new.
        assertEquals(sms, text(f.msgEditText));
        confirm();
        waitLabel(f.getSmButton, "收取短信");
        assertEquals("尚未收到短信，请稍后再试", text(f.msgEditText));
    }

    @Test
    public void copyNumberAndCode() throws Exception {
        open("13800009005");
        ClipboardManager cb = (ClipboardManager) app.getSystemService("clipboard");
        f.copyButton.performClick();
        assertEquals("未获取手机号", toast());
        f.phoneNoEditText.setText("18612345678");
        f.copyButton.performClick();
        assertEquals("18612345678", cb.getPrimaryClip().getItemAt(0).getText().toString());

        // Worked: the first text yields 123456, the first six digits of the 7-digit run; the
        // second yields 9876, the first four of 98765; a text without digits gets the toast.
        String[][] cases = {{"【验证】2024年码1234567，勿告诉他人", "123456"}, {"【验证】码 98765", "9876"}};
        for (String[] c : cases) {
            f.msgEditText.setText(c[0]);
            f.copyCodeButton.performClick();
            assertEquals(c[1], cb.getPrimaryClip().getItemAt(0).getText().toString());
        }
        f.msgEditText.setText("【验证】无码");
        f.copyCodeButton.performClick();
        assertTrue(toast().startsWith("未检测到4或6位数字验证码"));
    }

    @Test
    public void sendSms() throws Exception {
        open("13800009006");
        // cases hold number, message and toast start: no number, no text, a one-line text, a bad
        // target before the newline, and content too long. The message's first line is the target
        // and the rest the content.
        String[][] cases = {{"", "", "尚未获取"}, {"18612345678", "", "请填写短信内容"}, {"18612345678", "10086", "格式错误"},
                {"18612345678", "a10086\nCXYE", "要发送至的手机号格式错误"}, {"18612345678", "10086\nCXYE1234567", "短信内容过长"}};
        for (String[] c : cases) {
            f.phoneNoEditText.setText(c[0]);
            f.msgEditText.setText(c[1]);
            later(f.sendSmButton);
            confirm();
            assertTrue(toast().startsWith(c[2]));
        }

        String no = rent("13800009006");
        f.msgEditText.setText("10086\nCXYE");
        later(f.sendSmButton);
        confirm();
        // The request counts as made once an alert titled 任务已请求 shows; test/sent then returns what
        // the server was asked to send from the rented number.
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && "任务已请求".equals(text(d.findViewById(R.id.alertTitle)));
        });
        assertEquals("10086\nCXYE", http("test/sent?phone=" + no, null, null)); // the composed target and text
    }

    @Test
    public void refreshTipsAndLinks() throws Exception {
        open("13800009008");
        assertEquals("0.00", text(f.leftAmountTextView));
        recharge("13800009008");
        // a second refresh within a second of the last answer does nothing
        Dialog loading = ShadowDialog.getLatestDialog();
        // After recharge the latest dialog is the progress dialog of the refresh.
        assertTrue(loading instanceof ProgressDialog);
        waitUntil(() -> !loading.isShowing());
        f.refreshAmountButton.performClick();
        assertFalse(loading.isShowing());

        f.closeTipsImageView.performClick();
        // The clock is advanced a second so any delayed hiding has run before both layouts are
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, f.noticeLayout.getVisibility());
        assertEquals(View.GONE, f.tipsLayout.getVisibility());

        // Each of these opens a VIEW intent on the app's site.
        for (View v : new View[]{f.incomeTools1Button, f.qaButton, f.toWebsiteTextView}) {
            v.performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertTrue(i.getDataString().startsWith("http://sms-service.example/"));
        }
    }

    @Test
    public void screensItOpens() throws Exception {
        open("13800009009");
        f.videoButton.performClick();
        VideoActivity v = next(main, VideoActivity.class);
        // The video plays the raw app_content resource, and calling its completion listener by
        // hand finishes the page.
        assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.app_content, shadowOf(v.videoView).getVideoURIString());
        shadowOf(v.videoView).getOnCompletionListener().onCompletion(null);
        assertTrue(v.isFinishing());

        f.oneKeyMakeMoneyButton.performClick();
        assertEquals("13800009009", text(next(main, PhoneNoMakeMoneyActivity.class).devicePhoneNoTextView));

        f.smIncomeButton.performClick();
        IncomeModeActivity income = next(main, IncomeModeActivity.class);
        income.toolDownloadButton.performClick();
        assertEquals(app.incomeToolUrl, shadowOf(income).getNextStartedActivity().getDataString());

        f.toInviteButton.performClick();
        InviteActivity invite = next(main, InviteActivity.class);
        assertEquals(app.inviteUrl + "\n\n邀请码：" + app.inviteCode, text(invite.inviteCodeText));
        Bitmap qr = ((BitmapDrawable) invite.inviteQrImageView.getDrawable()).getBitmap();
        // The invite QR is read back as a 400 × 400 pixel array and decoded with ZXing, so the
        // check is on the code's content, not its pixels; the bitmap must be at least 400 pixels
        // on each side.
        int[] px = new int[400 * 400];
        qr.getPixels(px, 0, 400, 0, 0, 400, 400);
        assertEquals(app.inviteUrl, new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px)))).getText());
        invite.copyCodeButton.performClick();
        assertEquals(app.inviteUrl, ((ClipboardManager) app.getSystemService("clipboard")).getPrimaryClip().getItemAt(0).getText().toString());

        f.kefuTextView.performClick();
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("v1.0", text(about.versionText));
        assertTrue(text(about.copyrightText).contains("" + Calendar.getInstance().get(Calendar.YEAR)));
        assertEquals("运营公司：" + app.operatingCompany + "\n客服邮箱：" + app.serviceContact, text(about.companyText));
        assertEquals("开发者：" + app.developerName, text(about.devNameText));
    }
}
