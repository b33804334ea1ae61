/*
 * Drives the app's payment screens end to end under Robolectric against the stub server. Each test
 * signs a fresh account in, builds pages, clicks views and answers alerts, then checks toasts,
 * labels, stored preferences and the clipboard. Pages are chained with next and back from the base
 * class, so each step waits for the page it starts before building it. Server answers arrive on
 * other threads, which is why checks go through waitUntil or refreshUntil instead of reading at
 * once. The static helpers all act on the latest dialog or toast, so each says or answer call
 * applies to whatever alert showed last.
 */
package com.ixrilor.smsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilor.zc.alipay.AlipayEntryActivity;
import com.ixrilor.zc.wxapi.WXEntryActivity;
import com.ixrilor.zc.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class PaymentTest extends ServerTestBase {
    /**
     * PW is the password every test account here is registered with. LEFT matches a countdown
     * label whose text ends in 0 hours, 14 or 15 minutes and some seconds, after any leading text;
     * (?s) lets .* run across line breaks, so a label such as a prefix line followed by 0小时14分钟59秒
     * still matches.
     */
    static final String PW = "secret1", LEFT = "(?s).*0小时1[45]分钟\\d+秒";

    /**
     * Creates, starts and resumes a page of class cls with intent i (null for none) through
     * Robolectric's lifecycle and returns it; it does not wait for any server answer the page asks
     * for.
     */
    static <T extends Activity> T page(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Returns null when there is no dialog or when the latest one is another kind, such as a
     * progress dialog, so shows can test it without a failing cast.
     */
    static AlertDialog dialog() {
        return ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    static boolean shows(String start) {
        // True only while that alert is still showing and its message starts with start. A
        // dismissed alert stays the latest dialog, so the isShowing check is what lets an assert
        // tell a new notice from an old one.
        return dialog() != null && dialog().isShowing() && ((TextView) dialog().findViewById(android.R.id.message)).getText().toString().startsWith(start);
    }

    static void says(String start) {
        assertTrue(shows(start));
    }

    static void answer(boolean yes) {
        // Clicks the positive button for yes and the negative one for no on the latest alert, then
        // drains the main looper so the click's handler and anything it posts, such as a follow-up
        // alert, happen before the next step. Throws a NullPointerException when the latest dialog
        // is not an AlertDialog.
        dialog().getButton(yes ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void click(Activity a, int id) {
        // Draining the looper after the click makes dialogs and page starts posted by the click
        // visible at once; server answers still need waitUntil.
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void toast(String start) {
        // String.valueOf turns a missing toast into the text null, so the check never throws while
        // it waits.
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(start));
    }

    /** Runs the entry page with what the WeChat app sends back: the response in the SDK's message. */
    <T extends Activity> T wechatAnswers(Class<T> entry, BaseResp resp) {
        // The response is written into a Bundle by the SDK's own toBundle, and the extras added
        // after it carry the token key, version, sending package and checksum that make up the
        // message around it.
        Bundle b = new Bundle();
        resp.toBundle(b);
        // The same version value feeds both the version extra and the checksum, so the two agree.
        int sdk = 638058496;
        return page(entry, new Intent(app, entry).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                // the checksum the WeChat app puts on its messages, made by the SDK's own function
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, sdk, "com.tencent.mm")));
    }

    /** The order expires while the page is open: the notice shows, then expiredOnce holds. */
    void expireNow(Activity a) {
        // Putting the expiry one second in the past and advancing the clock a second lets the
        // page's countdown tick notice it. The first answer dismisses the expiry notice, then
        // expiredOnce checks that it stays away.
        app.expireDate = new Date(System.currentTimeMillis() - 1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        says("订单过期");
        answer(true);
        expiredOnce(a, R.id.leftTimeTextView);
    }

    /** After the expiry notice: the countdown says the order is void and asks no more. */
    static void expiredOnce(Activity a, int label) {
        // Three more seconds give the countdown several ticks, so a notice shown again on any of
        // them makes the assertFalse fail.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(shows("订单过期"));
        assertEquals("订单已失效！请重新生成订单后再支付！", text(a, label));
    }

    /** Signs in again until cond holds: the answer to an earlier call may still be on its way. */
    void refreshUntil(BooleanSupplier cond) {
        // Each pass queries the account afresh with requery, which waits for its own answer, and
        // then tests cond; waitUntil repeats this until cond holds or its ten seconds run out.
        waitUntil(() -> {
            requery();
            return cond.getAsBoolean();
        });
    }

    @Test
    public void rechargeUnionPayAndAlipay() throws Exception {
        // Each test signs in with its own phone number, so accounts on the shared server never
        // clash between tests.
        signIn("13800010001", PW);
        MainActivity main = page(MainActivity.class, null);
        click(main, R.id.tabCL2);
        click(main, R.id.prePayButton);
        PersonalBuyActivity buy = next(main, PersonalBuyActivity.class);
        click(buy, R.id.toPerBuyButton);
        // The buy button is refused until the agreement box is ticked.
        toast("请先阅读并同意");
        click(buy, R.id.agreeCheckBox);
        app.minRecharge = 50; // a minimum above the chosen 30
        click(buy, R.id.toPerBuyButton);
        toast("最低充值金额：¥50.00");
        // price1RadioButton picks the 100-yuan amount, as the pay screen's 需支付: ¥100.00 then
        // shows, so the button passes both checks and starts the pay-method page.
        click(buy, R.id.price1RadioButton);
        click(buy, R.id.toPerBuyButton);
        SelectPayMethodActivity pay = next(buy, SelectPayMethodActivity.class);
        assertEquals("需支付: ¥100.00", text(pay, R.id.payQuantityTextView));
        // payChannels is set once the server's channel list has arrived, and the channel clicks
        // below depend on it.
        waitUntil(() -> pay.payChannels != null);

        click(pay, R.id.unionpayCL);
        BankScanPayActivity scan = next(pay, BankScanPayActivity.class);
        // The order number is cut from payAccount by keeping the digits after order=; for example
        // …order=123&… gives 123. It is used at the end to have the bank pay exactly this order.
        String order1 = app.payAccount.replaceAll(".*order=(\\d+).*", "$1");
        assertEquals("待付金额：¥100.00", text(scan, R.id.payAmountTextView));
        assertNotNull(((ImageView) scan.findViewById(R.id.unionQrImageView)).getDrawable());
        // Advancing one second lets the countdown write its first value before it is matched
        // against LEFT.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(text(scan, R.id.leftTimeTextView).matches(LEFT));
        click(scan, R.id.copyAmountButton);
        assertEquals("100.00", clip());
        click(scan, R.id.alreadyPaidButton);
        // The first answer says the order was paid and the second dismisses the alert that
        // follows; BANK_TRSED then holds Y.
        answer(true); // paid
        answer(true);
        assertEquals("Y", app.getPreference("BANK_TRSED"));
        // Handing the finished scan page's result back to pay makes it ask about a failed payment;
        // answering yes starts AlipayEntryActivity.
        back(pay, scan);
        says("如果支付失败");
        answer(true); // then pay with Alipay: the stand-in answers unpaid
        AlipayEntryActivity ali = next(pay, AlipayEntryActivity.class);
        // The entry page finishes by itself once it has the answer, which ends in the
        // cancelled-by-user toast.
        waitUntil(ali::isFinishing);
        toast("支付失败: 用户取消");
        back(pay, ali);
        assertFalse(shows("如果支付失败")); // asked once

        click(pay, R.id.yunshanfuCL);
        // yunshanfuCL first asks whether the SMS has arrived. In both branches the second answer
        // dismisses the alert that follows, and only the yes branch starts a new
        // BankScanPayActivity.
        says("请务必准确选择短信是否已经到账");
        answer(false); // the SMS has not arrived: no new order
        answer(true);
        click(pay, R.id.yunshanfuCL);
        answer(true); // it has: a new order
        BankScanPayActivity scan2 = next(pay, BankScanPayActivity.class);
        expireNow(scan2);
        click(scan2, R.id.backCL);
        answer(false); // not paid: the order is cancelled
        answer(true);
        assertTrue(scan2.isFinishing());
        // Cancelling sets BANK_TRSED back to N, replacing the Y the first order left.
        assertEquals("N", app.getPreference("BANK_TRSED"));

        // the bank pays the first order; the second was cancelled, so none is left pending
        assertTrue(http("test/pay", "order=" + order1, null).startsWith("paid"));
        // The main page's balance is read only after a query saw an empty payType, so it already
        // reflects the paid 100-yuan order.
        refreshUntil(() -> "".equals(app.payType));
        assertEquals("100.00", text(main, R.id.leftAmountTextView));
    }

    @Test
    public void batchTabAndWechatPay() throws Exception {
        signIn("13800010002", PW);
        MainActivity main = page(MainActivity.class, null);
        click(main, R.id.tabCL3);
        // getItem(2) is the fragment of the third tab, the one tabCL3 selected; its views are
        // driven directly instead of through main.
        BatchPurchaseFragment b = (BatchPurchaseFragment) main.pagerAdapter.getItem(2);
        // typed, then kept and priced: the first 1000 at 0.05, the rest at 0.04; all 100000 available
        String[] typed = {"", "100000 4010.00", "007", "7 0.35", "1234567", "100000 4010.00", "100001", "100000 4010.00", "1500", "1500 70.00"};
        // typed holds pairs: text to type, then the expected field text and price. The first pair
        // types nothing and checks the default. Worked: 1500 is 1000 × 0.05 = 50 plus 500 × 0.04 =
        // 20, giving 70.00; 100000 is 50 + 99000 × 0.04 = 3960, giving 4010.00; 007 is kept as 7
        // at 0.35; 1234567 and 100001 are cut back to 100000.
        for (int i = 0; i < typed.length; i += 2) {
            if (i > 0) b.numberEditText.setText(typed[i]);
            assertEquals(typed[i + 1], b.numberEditText.getText() + " " + b.priceTextView.getText());
        }
        // The count is taken before the project checks, so the assert below counts only the toasts
        // they add.
        int toasts = ShadowToast.shownToastCount();
        for (String p : new String[]{"", "zz99", "a1001"}) {
            b.projNoEditText.setText(p);
            b.projVerifyButton.performClick();
            // Each check shows a dialog while the server answers; waiting for it to close keeps
            // the next check from overlapping it.
            waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals("项目编号不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(toasts + 2, ShadowToast.shownToastCount()); // empty, unknown; none for a known one

        // refused holds pairs of amount and expected toast: empty, zero, below the minimum of 100,
        // and 100000, refused only because the agreement box is still unticked.
        String[] refused = {"", "请输入数量", "0", "请输入购买数量", "50", "当前最低购买100条", "100000", "未同意"};
        for (int i = 0; i < refused.length; i += 2) {
            b.numberEditText.setText(refused[i]);
            b.buyButton.performClick();
            toast(refused[i + 1]);
        }
        // With the box ticked, the 100000 left in the field goes through and pay shows its 4010.00
        // price.
        b.agreeCheckBox.performClick();
        b.buyButton.performClick();
        SelectPayMethodActivity pay = next(main, SelectPayMethodActivity.class);
        assertEquals("需支付: ¥4010.00", text(pay, R.id.payQuantityTextView));
        waitUntil(() -> pay.payChannels != null);
        click(pay, R.id.wechatpayLayout);
        // the order goes to the WeChat SDK (no WeChat app here), then Alipay is offered too
        waitUntil(() -> shows("如果支付失败"));
        // The stub server marks this phone's order paid before any WeChat response comes back. The
        // first response carries ERR_COMM and gives the error toast; the second, ERR_OK, finishes
        // the entry page and gives the success toast.
        assertTrue(http("test/pay", "phone=13800010002", null).startsWith("paid"));
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        wechatAnswers(WXPayEntryActivity.class, resp);
        toast("支付失败: 支付遇到错误");
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(wechatAnswers(WXPayEntryActivity.class, resp).isFinishing());
        toast("支付成功");
        click(pay, R.id.backCL);
        back(main, pay);
        // After the refresh, bought, left and available read 100000, 100000 and 0, so buying the
        // same amount again is refused as more than is available.
        b.refreshTextView.performClick();
        waitUntil(() -> "100000 100000 0".equals(b.boughtTextView.getText() + " " + b.leftTextView.getText() + " " + b.availableTextView.getText()));
        b.buyButton.performClick();
        toast("购买数量不能超过可用数");

        b.browsePriceButton.performClick();
        // The price page's first line shows the 0.05 rate for the first 1000 that the price labels
        // above were computed with.
        PriceActivity price = next(main, PriceActivity.class);
        assertEquals("前1000条：每条0.05元", text(price, R.id.priceLTextView));
        b.zcRegsTextView.performClick();
        next(main, ZcRegsActivity.class);
    }

    @Test
    public void channelsAndOtherPayScreens() throws Exception {
        signIn("13800010005", PW);
        // The wechat and unionpay channels are closed before the pay page loads and reopened once
        // it has its list, so the page must keep the list it got: wechat, unionpay and yunshanfu
        // hidden, alipay visible.
        http("test/channel", "channel=wechat&open=N", null);
        http("test/channel", "channel=unionpay&open=N", null);
        app.orderAmountFen = 5000; // as the recharge page hands them on
        app.orderType = "p";
        SelectPayMethodActivity pay = page(SelectPayMethodActivity.class, null);
        waitUntil(() -> pay.payChannels != null);
        http("test/channel", "channel=wechat&open=Y", null);
        http("test/channel", "channel=unionpay&open=Y", null);
        assertEquals("" + View.GONE + View.GONE + View.GONE + View.VISIBLE, "" + pay.wechatLayout.getVisibility()
                + pay.unionpayLayout.getVisibility() + pay.yunshanfuLayout.getVisibility() + pay.alipayLayout.getVisibility());

        // AliTransferActivity shows the 5000 fen set above as 50.00, together with the signed-in
        // phone number.
        AliTransferActivity ali = page(AliTransferActivity.class, null);
        assertEquals("待支付金额：¥50.00 (点击复制)", text(ali, R.id.payAmountTextView));
        assertTrue(text(ali, R.id.payTipsTextView).contains("手机号 13800010005，并精确支付 50.00 元"));
        // The first pass leaves activity checking off, so the start of the payment app is
        // recorded. The second turns checking on with no matching app registered, which gives the
        // install toast.
        for (int i = 0; i < 2; i++) {
            shadowOf(app).checkActivities(i == 1); // then there is no Alipay app
            click(ali, R.id.startAlipayAppButton);
            answer(true);
        }
        assertTrue(shadowOf(ali).getNextStartedActivity().getDataString().startsWith("alipayqr://"));
        toast("无法启动支付宝，请安装支付宝");
        click(ali, R.id.scanPayButton);
        answer(true);
        assertTrue(ali.isFinishing());
        ScanPayActivity scan = next(ali, ScanPayActivity.class);
        says("订单过期"); // no order yet: no QR code
        answer(true);
        expiredOnce(scan, R.id.leftTimeTextView);
        // With no order yet, the QR view holds a BitmapDrawable without a bitmap.
        assertNull(((BitmapDrawable) ((ImageView) scan.findViewById(R.id.alipayQrImageView)).getDrawable()).getBitmap());
        click(scan, R.id.alreadyPaidButton);
        answer(true); // paid
        answer(true);
        assertTrue(scan.isFinishing());
        assertEquals("Y", app.getPreference("BANK_TRSED"));

        // channels holds triples: the payChannel code, the account type requested, and the name
        // that the notice and the tips must mention. The loop keeps the last page, opened for 支付宝,
        // for the checks that follow.
        String[] channels = {"w", "bankWx", "微信", "b", "bank", "网银", "a", "bankAli", "支付宝"};
        BankTrsPayActivity trs = null;
        for (int i = 0; i < channels.length; i += 3) {
            app.payChannel = channels[i];
            pay.requestPayAccount(channels[i + 1]);
            trs = next(pay, BankTrsPayActivity.class);
            says("您选择了使用" + channels[i + 2]);
            assertTrue(text(trs, R.id.tips2TextView).contains(channels[i + 2] + "订单"));
        }
        // Amount, bank, account and holder labels are joined with single spaces so they compare in
        // one assert.
        assertEquals("50.00 中国工商银行 北京海淀支行 6222 0210 0112 3456 789 星河网络科技有限公司", text(trs, R.id.payAmountTextView) + " "
                + text(trs, R.id.bankNameTextView) + " " + text(trs, R.id.bankAcctTextView) + " " + text(trs, R.id.bankUserNameTextView));
        assertTrue(text(trs, R.id.leftTimeTextView).matches(LEFT));
        expireNow(trs);
        // Each copy button's clipboard text is appended with a ; in button order, so the three
        // copies compare as one string.
        String copied = "";
        for (int id : new int[]{R.id.copyBankAcctButton, R.id.copyBankUserNameButton, R.id.copyAmountButton}) {
            click(trs, id);
            copied += clip() + ";";
        }
        assertEquals("6222 0210 0112 3456 789;星河网络科技有限公司;50.00;", copied);
        click(trs, R.id.finishPayButton);
        answer(false); // not paid
        answer(true);
        assertTrue(trs.isFinishing());
        assertEquals("N", app.getPreference("BANK_TRSED"));
        pay.requestPayAccount("scanAli"); // after an order, the scan page shows the order's QR
        assertNotNull(((BitmapDrawable) ((ImageView) next(pay, ScanPayActivity.class).findViewById(R.id.alipayQrImageView)).getDrawable()).getBitmap());
        // Dismisses the alert the scan page shows.
        answer(true);

        refreshUntil(() -> "p".equals(app.payType)); // a pending order, from the sign-in answer
        EthPayActivity eth = page(EthPayActivity.class, null);
        // Worked: 50 / 15000 = 0.003333…, shown as 0.0033.
        assertTrue(text(eth, R.id.trsToAddrTextView).startsWith("请转0.0033个ETH")); // 50 yuan at 15000
        // addresses holds pairs of typed address and expected toast start: empty, the app's own
        // ethSysAddr, too short, 40 characters that are not hex, and 40 valid digits. The valid
        // case expects an empty prefix, which any toast matches, and the page then finishes on the
        // server's answer.
        String[] addresses = {"", "请填写您转账", app.ethSysAddr, "请填写您自己", "0x123", "地址不正确",
                "0x" + "z".repeat(40), "钱包地址不正确", "0x" + "1".repeat(40), ""};
        for (int i = 0; i < addresses.length; i += 2) {
            ((TextView) eth.findViewById(R.id.payAddrEditText)).setText(addresses[i]);
            click(eth, R.id.ckPayEthButton);
            toast(addresses[i + 1]);
        }
        waitUntil(eth::isFinishing); // answered: not paid yet
        assertFalse(app.paySucceeded);
    }

    @Test
    public void withdrawToWechat() throws Exception {
        signIn("13800010007", PW);
        MainActivity main = page(MainActivity.class, null);
        click(main, R.id.tabCL2);
        click(main, R.id.toRefundButton);
        click(next(main, RefundApplyActivity.class), R.id.refundButton);
        // A new account has no reward yet, so the refund button only toasts.
        toast("可提现金额为0");

        // a friend signs up with the invite code and recharges 100 yuan: a reward of 30
        http("trs", "trsCode=captcha&p=", null);
        // The captcha call's session cookie is copied at once, since the next http call overwrites
        // lastCookie and signUp must send it with the captcha read from test/captcha.
        String cookie = lastCookie;
        // Fields are tab-separated: phone, password, captcha, invite code and 1; the main
        // account's inviteCode makes it the inviter.
        http("trs", "trsCode=signUp&p=" + enc("13800010008\t" + PW + "\t" + http("test/captcha", null, null) + "\t" + app.inviteCode + "\t1"), cookie);
        http("trs", "trsCode=signIn8&p=" + enc("13800010008\t" + PW), null);
        // payAcctInfo with 10000 makes the friend's 100-yuan order under the cookie the friend's
        // sign-in set.
        http("trs", "trsCode=payAcctInfo&p=" + enc("10000,0,p,bank"), lastCookie);
        assertTrue(http("test/pay", "phone=13800010008", null).startsWith("paid"));
        // Refreshing the amounts picks up the 30.00 reward earned from the friend's 100 yuan.
        click(main, R.id.refreshAmountButton);
        waitUntil(() -> "30.00".equals(app.reward));
        click(main, R.id.toRefundButton);
        RefundApplyActivity refund = next(main, RefundApplyActivity.class);
        assertEquals("30.00", text(refund, R.id.amountTextView));
        click(refund, R.id.refundButton);
        says("当前只可提现至微信");
        answer(true); // the authorization request goes to the WeChat SDK

        // A denied authorization finishes the entry page without binding; only a response with a
        // code, here code1, binds, after a server call, which is why its finish is waited for.
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        assertTrue(wechatAnswers(WXEntryActivity.class, denied).isFinishing()); // nothing to bind
        assertFalse(app.wxBound);
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "code1";
        WXEntryActivity wx = wechatAnswers(WXEntryActivity.class, auth);
        waitUntil(wx::isFinishing);
        assertTrue(app.wxBound); // bound
        // With WeChat bound the withdrawal goes through; confirming the notice finishes the page
        // and the reward falls to 0.00.
        click(refund, R.id.refundButton);
        waitUntil(() -> shows("您可以继续推广"));
        answer(true);
        assertTrue(refund.isFinishing());
        assertEquals("0.00", app.reward);
    }
}
