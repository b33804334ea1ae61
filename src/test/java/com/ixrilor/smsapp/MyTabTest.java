/*
 * Tests the my tab of MainActivity and the screens its entries open. myTab must run first in each
 * test: it signs in, builds MainActivity and sets main and tab, which entry relies on. Navigation
 * is simulated: tap reads the intent a click started, run checks its class and builds the page,
 * and handBack returns the page's result to the caller. click resets toasts and idles the looper,
 * so toast() and waitToast see only what that click caused; row binds a fresh holder to read a
 * list row.
 */
package com.ixrilor.smsapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.security.*;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

/** The "my" tab (MainActivity's fourth) and the screens its entries open. */
public class MyTabTest extends ServerTestBase {
    /**
     * Set by myTab and shared by the entry helper; they stay null until myTab runs.
     */
    MainActivity main;
    View tab;

    void myTab(String phone) throws Exception {
        signIn(phone, "secret1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tab = app.myFragment.getView();
    }

    static void click(View v) {
        // The reset stops a toast from an earlier step from satisfying a later check.
        ShadowToast.reset();
        v.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Clicks v; answers the page host then started, or null. */
    static Intent tap(Activity host, View v) {
        while (shadowOf(host).getNextStartedActivity() != null) ;
        // Earlier started intents were drained first, so the intent read after this click is the
        // one it caused, or null when it started nothing.
        click(v);
        return shadowOf(host).getNextStartedActivity();
    }

    static String name(Intent started) { return started.getComponent().getClassName(); }

    static <T extends Activity> T run(Class<T> cls, Intent intent) {
        // Fails early if the click opened some other screen.
        assertEquals(cls.getName(), name(intent));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static <T extends Activity> T open(Class<T> cls, Activity host, View v) { return run(cls, tap(host, v)); }

    <T extends Activity> T entry(Class<T> cls, int id) { return open(cls, main, tab.findViewById(id)); }

    static void handBack(Activity caller, Intent started, Activity page) {
        // The result code is always RESULT_OK, whatever the page set; only its result intent is
        // passed through.
        shadowOf(caller).receiveResult(started, Activity.RESULT_OK, shadowOf(page).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static String t(TextView v) { return v.getText().toString(); }

    static String t(View root, int id) { return t(root.findViewById(id)); }

    static void type(Activity a, int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static void waitToast(String s) { waitUntil(() -> s.equals(toast())); }

    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty unless a dialog is showing, so waiting on text never reads a closed dialog.
        return d != null && d.isShowing() ? t(d.getWindow().getDecorView(), android.R.id.message) : "";
    }

    static int count(RecyclerView list) { return list.getAdapter().getItemCount(); }

    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Creates and binds a holder of view type 0 outside layout, so any position can be read
        // even when it is not on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void changePhoneThenSignInWithItAndAuthorizeAlipay() throws Exception {
        myTab("13800011001");
        AccountSettingsActivity settings = entry(AccountSettingsActivity.class, R.id.accountMgrCL);
        ChangePhoneNoActivity page = open(ChangePhoneNoActivity.class, settings, settings.modifyPhoneNoLayout);
        // Ten digits are refused before any code is sent.
        type(page, R.id.phoneNoEditText, "1380001190");
        click(page.sendSmButton);
        assertEquals("请填写正确手机号码", toast());
        type(page, R.id.phoneNoEditText, "13800011901");
        click(page.sendSmButton);
        // The send button stays disabled while the code countdown runs.
        waitUntil(() -> !page.sendSmButton.isEnabled());
        String code = http("test/sms?phone=13800011901", null, null);
        // The leading 9 makes the code wrong on purpose, so the first change attempt fails.
        type(page, R.id.smEditText, "9" + code);
        click(page.changeButton);
        waitToast("短信验证码错误");
        type(page, R.id.smEditText, code);
        click(page.changeButton);
        waitToast("号码更改成功");

        // The session ends: the authorization signs in again, now with the new number.
        http("test/expire", "", null);
        click(settings.alipayBindLayout);
        // With the session expired, the authorization signs in again and succeeds, and the app now
        // holds the new number.
        waitUntil(() -> "更换支付宝授权".equals(t(settings.alipayBindText)));
        assertEquals("13800011901", app.phoneNo);
    }

    @Test
    public void passwordEntryAndSignOut() throws Exception {
        myTab("13800011002");
        AccountSettingsActivity settings = entry(AccountSettingsActivity.class, R.id.accountMgrCL);
        assertEquals(ModifyPasswordActivity.class.getName(), name(tap(settings, settings.modifyPasswordLayout)));
        // Signing out clears the stored number and password, and the server session then reports
        // expiry.
        assertEquals(SignInActivity.class.getName(), name(tap(settings, settings.signOutButton)));
        assertNull(app.phoneNo);
        assertNull(app.getPassword());
        waitUntil(() -> call("plantIn", "").equals("ERR SessionExpired"));
    }

    @Test
    public void keyManagerAndReset() throws Exception {
        String k = "13800011003";
        myTab(k);
        KeyPairGenTypeActivity type = entry(KeyPairGenTypeActivity.class, R.id.plantInKeyMgrCL);
        KeyManagerActivity km = open(KeyManagerActivity.class, type, type.innerToolLayout);
        click(km.modifyKeyTextView);
        assertEquals("密钥对尚未设置", toast());
        app.setPassword("wrong"); // the pair is saved; the account query after it fails
        click(km.genKeyPairButton);
        waitToast("手机号或密码错误");
        // The failed query also closes the progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        app.setPassword("secret1");
        requery();
        String pub = t(km.publicKeyEditText);
        // The public key is kept in a preference keyed by "publicKey" plus the phone number.
        assertEquals(pub, app.getPreference("publicKey" + k));
        // Showing the private key needs a confirmation; a second click hides it again.
        click(km.showHideTextView);
        confirm();
        assertEquals(View.VISIBLE, km.privateKeyEditText.getVisibility());
        click(km.showHideTextView);
        assertEquals(View.INVISIBLE, km.privateKeyEditText.getVisibility());
        click(km.copyPublicKeyButton);
        assertEquals(pub, clip());

        // Opened again: the kept pair shows while its key time is the server's, else it is loaded.
        app.savePreference("publicKey" + k, "kept");
        KeyManagerActivity kept = run(KeyManagerActivity.class, new Intent(app, KeyManagerActivity.class));
        assertEquals("kept", t(kept.publicKeyEditText));
        // A key time that differs from the server's makes the screen load the pair again and
        // overwrite the kept key.
        app.savePreference("keyTime" + k, "1");
        KeyManagerActivity loaded = run(KeyManagerActivity.class, new Intent(app, KeyManagerActivity.class));
        waitUntil(() -> pub.equals(t(loaded.publicKeyEditText)));
        assertEquals(pub, app.getPreference("publicKey" + k));

        UpdateKeyActivity reset = open(UpdateKeyActivity.class, loaded, loaded.modifyKeyTextView);
        click(reset.genKeyPairButton);
        confirm();
        waitToast("密钥对已保存至服务器");
        // Resetting makes a new pair, so the public key changes and the new one is saved to the
        // preference.
        assertNotEquals(pub, t(reset.publicKeyEditText));
        assertEquals(t(reset.publicKeyEditText), app.getPreference("publicKey" + k));

        app.setPassword("wrong");
        UpdateKeyActivity again = run(UpdateKeyActivity.class, new Intent(app, UpdateKeyActivity.class));
        click(again.genKeyPairButton);
        confirm();
        waitToast("手机号或密码错误");
        // With a wrong password the reset fails, and its dialog is closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void outsideToolAndThirdPartyKeys() throws Exception {
        myTab("13800011004");
        KeyPairGenTypeActivity type = entry(KeyPairGenTypeActivity.class, R.id.plantInKeyMgrCL);
        KeyPairUtilActivity util = open(KeyPairUtilActivity.class, type, type.outerToolLayout);
        click(util.findViewById(R.id.copyUrl1Button));
        assertEquals(t(util.downloadUrlTextView), clip());
        KeyThirdPartyActivity third = open(KeyThirdPartyActivity.class, util, util.findViewById(R.id.uploadKeysButton));
        click(third.genKeyPairButton);
        assertEquals("请填写要设置的密钥和公钥！", toast());

        // getEncoded gives PKCS#8 bytes for the private key and X.509 bytes for the public key,
        // which are typed in as Base64.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        Base64.Encoder b64 = Base64.getEncoder();
        type(third, R.id.privateKeyEditText, b64.encodeToString(pair.getPrivate().getEncoded()));
        type(third, R.id.publicKeyEditText, b64.encodeToString(pair.getPublic().getEncoded()));
        click(third.genKeyPairButton);
        // Advancing three seconds runs the screen's delayed work before the toast is awaited.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitToast("密钥对保存成功");

        // A public key from a different pair no longer matches the private key, so saving is
        // refused with a dialog.
        type(third, R.id.publicKeyEditText, b64.encodeToString(gen.generateKeyPair().getPublic().getEncoded()));
        click(third.genKeyPairButton);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitUntil(() -> dialogText().contains("请使用自带工具设置"));
    }

    @Test
    public void devCenter() throws Exception {
        myTab("13800011005");
        DevCenterActivity centre = entry(DevCenterActivity.class, R.id.devCenterCL);
        Intent started = tap(centre, centre.devPInLayout);
        DevApplyActivity apply = run(DevApplyActivity.class, started);
        confirm();
        click(apply.applyButton);
        assertEquals("请填写所有必要申请信息", toast());
        int[] fields = {R.id.projNameEditText, R.id.contactEditText, R.id.editText5, R.id.editText6, R.id.editText7, R.id.editText8};
        // editText7 gets an address-shaped value, and the rest get "x" plus their id, so every
        // field is filled.
        for (int id : fields) type(apply, id, id == R.id.editText7 ? "dev@example.com" : "x" + id);
        click(apply.applyButton);
        waitUntil(apply::isFinishing);
        handBack(centre, started, apply);
        assertEquals("开发者申请（申请审核中）", t(centre.devApplyText));
        // Once the application is pending, the entry starts nothing and only toasts that it is
        // under review.
        assertNull(tap(centre, centre.devPInLayout));
        assertEquals("申请审核中", toast());

        DocumentsActivity docs = open(DocumentsActivity.class, centre, centre.devDocLayout);
        assertEquals("file:///android_asset/zcodeapi.html", shadowOf(docs.docWebView).getLastLoadedUrl());
        DownloadDevApiActivity download = open(DownloadDevApiActivity.class, docs, docs.docDownloadLayout);
        click(download.copyButton);
        assertEquals(t(download.urlText), clip());
    }

    @Test
    public void records() throws Exception {
        String phone = "13800011006";
        myTab(phone);
        entry(BuyRecordActivity.class, R.id.buyRecordCL);
        // With no purchases yet, the record screen shows a dialog asking for a top-up.
        waitUntil(() -> dialogText().contains("进行充值/购买"));
        UseQueryActivity query = entry(UseQueryActivity.class, R.id.usedQuanQueryCL);
        for (View list : new View[]{query.batchUseDetailCL, query.persUseDetailCL}) {
            open(UsedRecordActivity.class, query, list);
            waitToast("暂时没有使用记录");
        }
        for (String order : new String[]{"1000,0,p,bank", "500,100,b,bank"}) {
            call("payAcctInfo", order);
            http("test/pay", "phone=" + phone, null);
        }
        call("verifyProj", "A1001");
        // Twenty-one uses with codes 0 to 20 fill more than one page of 20 rows.
        for (int i = 0; i < 21; i++) http("test/use", "phone=" + phone + "&proj=A1001&no=170000010" + (10 + i) + "&code=" + i, null);
        // The rented number returned here is what the single-use record list must show.
        String rented = call("getNewPhoneNo", "111\n中国移动\n80\nA1001");

        BuyRecordActivity buy = entry(BuyRecordActivity.class, R.id.buyRecordCL);
        // Two purchases are listed newest first: the batch order, 500 fen for 100 messages, shows
        // as 5.00.
        waitUntil(() -> count(buy.recyclerView) == 2);
        View newest = row(buy.recyclerView, 0);
        assertEquals("微信", t(newest, R.id.payWayTextView));
        assertEquals("批量短信100条", t(newest, R.id.buyTypeTextView));
        assertEquals("5.00", t(newest, R.id.amountTextView));

        // The used count stays "0" until refresh asks the server again.
        assertEquals("0", t(query.batchUsedTextView));
        click(query.refreshTextView);
        waitUntil(() -> "21".equals(t(query.batchUsedTextView)));

        UsedRecordActivity batch = open(UsedRecordActivity.class, query, query.batchUseDetailCL);
        // Page 1 of 2 holds 20 rows, newest first, so code 20 heads it.
        waitUntil(() -> "1/2".equals(t(batch.pageTextView)) && count(batch.recyclerView) == 20);
        assertEquals("20", t(row(batch.recyclerView, 0), R.id.smCodeTextView));
        SeekBar.OnSeekBarChangeListener drag = shadowOf(batch.seekBar).getOnSeekBarChangeListener();
        // Dragging to progress 2 and releasing loads page 2, whose single row is code 0.
        drag.onProgressChanged(batch.seekBar, 2, true);
        drag.onStopTrackingTouch(batch.seekBar);
        waitUntil(() -> "2/2".equals(t(batch.pageTextView)) && count(batch.recyclerView) == 1);
        assertEquals("0", t(row(batch.recyclerView, 0), R.id.smCodeTextView));

        UsedRecordActivity single = open(UsedRecordActivity.class, query, query.persUseDetailCL);
        waitUntil(() -> count(single.recyclerView) == 1);
        assertEquals(rented, t(row(single.recyclerView, 0), R.id.phoneNoTextView));
    }

    @Test
    public void cardSupplierAndOtherEntries() throws Exception {
        myTab("13800011008");
        View entry = tab.findViewById(R.id.cardMechanJionCL);
        Intent started = tap(main, entry);
        CardSupplierActivity card = run(CardSupplierActivity.class, started);
        click(card.joinButton);
        assertEquals("请填写所有申请信息", toast());
        // Filling all three fields lets the application go through.
        for (int id : new int[]{R.id.editText, R.id.editText11, R.id.editText2}) type(card, id, "x");
        click(card.joinButton);
        waitUntil(card::isFinishing);
        handBack(main, started, card);
        assertEquals("卡商加盟（申请审核中）", t(tab, R.id.textView94));
        assertNull(tap(main, entry));

        // The two arrays are paired by index; the customer-service entry also opens AboutActivity.
        int[] ids = {R.id.refundReplyyCL, R.id.inviteCL, R.id.aboutCL, R.id.privatePolicyCL, R.id.kefuCL};
        Class<?>[] screens = {RefundApplyActivity.class, InviteActivity.class, AboutActivity.class, ZcRegsActivity.class, AboutActivity.class};
        for (int i = 0; i < ids.length; i++) assertEquals(screens[i].getName(), name(tap(main, tab.findViewById(ids[i]))));
    }

    @Test
    public void linkedPlatforms() throws Exception {
        myTab("13800011009");
        PlantInActivity none = entry(PlantInActivity.class, R.id.jointPlateformCL);
        waitUntil(() -> "尚未对接任何APP或平台".equals(t(none.emptyTipTextView)));
        call("verifyProj", "A1001");
        call("verifyProj", "B2001");
        // With the session expired, the screen signs in again before loading the linked projects.
        http("test/expire", "", null); // loaded again after signing in again
        PlantInActivity linked = entry(PlantInActivity.class, R.id.jointPlateformCL);
        waitUntil(() -> linked.jointInLayout.getVisibility() == View.VISIBLE);
        assertEquals("A1001", t(linked.projCodeTextView));
        // Deletion asks twice, then removes A1001, leaving B2001 first in the plantIn reply.
        click(linked.deleteTextView);
        confirm();
        confirm();
        waitToast("已删除,此项目将无法继续使用短信");
        assertEquals(View.INVISIBLE, linked.jointInLayout.getVisibility());
        assertTrue(call("plantIn", "").startsWith("B2001,"));
    }
}
