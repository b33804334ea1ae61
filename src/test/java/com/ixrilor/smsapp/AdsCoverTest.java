/*
 * Robolectric tests that drive the ad screen, ad publishing, and the cover screen's scan,
 * QR-creation, web-page and account tabs against the server the base class reaches through
 * app.apiService and http. Each test signs in with its own phone number, so accounts never share
 * server state. Each test builds activities, clicks their views and polls with waitUntil until
 * asynchronous replies land. dialogText and button always act on the latest dialog ShadowDialog
 * recorded, so a step may only run once the dialog it checks is showing. pay funds an account
 * through a paid order, and pick returns a picture from the album picker as a PNG file.
 */
package com.ixrilor.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;

import com.ixrilor.qr.CameraManager;
import com.ixrilor.qr.QrCodeEncoder;
import com.ixrilor.zctrs.CommonParam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * NATIVE graphics makes Bitmap pixels, compress and getPixels real, which the QR encoding and
 * decoding in these tests need.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdsCoverTest extends ServerTestBase {

    @Test
    public void adScreenCountsDownLikesReportsAndOpensTheAd() throws Exception {
        // Built before any signIn, this screen has no ad, so clicking the picture starts nothing
        // and close finishes at once.
        AdsActivity none = Robolectric.buildActivity(AdsActivity.class).setup().get();
        none.contentImage.performClick(); // no ad: nothing to open
        assertNull(shadowOf(none).getNextStartedActivity());
        none.closeButton.performClick();
        assertTrue(none.isFinishing());

        signIn("13800012001", "secret1");
        // After sign-in the screen loads an ad, and waitUntil polls until the image drawable is
        // set.
        AdsActivity ads = Robolectric.buildActivity(AdsActivity.class).setup().get();
        waitUntil(() -> ads.contentImage.getDrawable() != null);
        // The shown ad's image URL and target URL appear tab-joined in adRecords, which ties the
        // screen to the app's ad list.
        assertTrue(app.adRecords.contains(ads.imageUrl + "\t" + ads.adUrl));
        // While the countdown runs, close is refused and the activity stays open.
        ads.closeButton.performClick();
        assertFalse(ads.isFinishing());

        // Like toggles: the first click makes the space-padded count " 1 " and swaps in the blue
        // icon resource, and the second click undoes both back to " 0 ".
        ads.likeImageView.performClick();
        waitUntil(() -> " 1 ".equals(ads.likeCntTextView.getText().toString()));
        assertEquals(R.drawable.sobot_icon_zan_blue, shadowOf(ads.likeImageView.getDrawable()).getCreatedFromResId());
        ads.likeImageView.performClick();
        assertEquals(" 0 ", ads.likeCntTextView.getText().toString());

        // Reporting asks for confirmation first; the positive button sends it, and the result
        // dialog's title begins with the success text.
        ads.faultButton.performClick();
        button(AlertDialog.BUTTON_POSITIVE);
        waitUntil(() -> dialogText().startsWith("举报成功"));

        // Each picture click starts an ACTION_VIEW on adUrl, and each is counted, which is why the
        // adClicked query below returns 2.
        for (int n = 0; n < 2; n++) {
            ads.contentImage.performClick();
            Intent view = shadowOf(ads).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(ads.adUrl, view.getDataString());
        }
        // The report result dialog goes away without being clicked; it is awaited before the click
        // count is queried.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A one-slot array lets the callback lambda store the reply, which a local variable could
        // not.
        String[] clicks = new String[1];
        // adClicked takes adCode and adNo joined by a tab, and its reply r is read as the number
        // of clicks so far.
        app.apiService.sendRequest(new CommonParam().setTrsCode("adClicked").setP(ads.adCode + "\t" + ads.adNo), r -> clicks[0] = String.valueOf(r.getR()));
        waitUntil(() -> clicks[0] != null);
        assertEquals("2", clicks[0]);

        // Advancing the main looper seven seconds runs the countdown out; the button then shows
        // the close label and finishing is allowed.
        ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
        assertEquals(" 关闭 ", ads.closeButton.getText().toString());
        ads.closeButton.performClick();
        assertTrue(ads.isFinishing());

        // adRecords is replaced by one tab-separated record (image URL, target URL, then three
        // more fields) whose image URL serves text, so no picture can be decoded.
        app.adRecords = address + "zc/notifications/info\thttp://example.com/\tx1\t1\t0"; // its picture is text
        // The method reference evaluates buildActivity once, so waitUntil keeps polling that same
        // activity until it finishes itself over the undecodable picture.
        waitUntil(Robolectric.buildActivity(AdsActivity.class).setup().get()::isFinishing);
    }

    @Test
    public void publishedAdNeedsBothFieldsAndBalanceThenIsShown() throws Exception {
        signIn("13800012002", "secret1");
        AdsManagerActivity m = Robolectric.buildActivity(AdsManagerActivity.class).setup().get();
        // With both fields empty the URL check fires first, so the URL toast comes before any
        // balance check.
        m.publishButton.performClick();
        assertEquals("请输入URL", ShadowToast.getTextOfLatestToast());
        m.urlEdit.setText("http://example.com/mine");
        m.contentEdit.setText("my ad");
        m.publishButton.performClick();
        // Both fields filled but no funds: publishing is refused while the ad balance is under 5
        // yuan.
        assertEquals("您的广告账户余额不足5元，暂不可发布/更新广告", ShadowToast.getTextOfLatestToast());

        // 1000 fen is 10 yuan, which the app formats with two decimals as "10.00", enough to clear
        // the 5-yuan minimum.
        pay("a", 1000);
        assertEquals("10.00", app.adBalance);
        m.publishButton.performClick();
        waitUntil(() -> dialogText().startsWith("广告发布成功"));
        // requery refreshes the app's copy of the account, so adRecords and adCount reflect the
        // newly published ad.
        requery();
        assertTrue(app.adRecords, app.adRecords.contains("\thttp://example.com/mine\t"));
        assertEquals(3, app.adCount);
    }

    @Test
    public void scanTabDecodesCameraFramesAndAlbumPictures() throws Exception {
        ActivityController<CoverActivity> c = Robolectric.buildActivity(CoverActivity.class).setup();
        CoverActivity cover = c.get();
        // Setting up the cover screen asks for the camera permission first.
        assertEquals(Manifest.permission.CAMERA, shadowOf(cover).getLastRequestedPermission().requestedPermissions[0]);
        // Page 0 of the cover pager is the scan page whose camera is tested here.
        ScanCaptureActivity scan = (ScanCaptureActivity) cover.pagerAdapter.getItem(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) cover.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        // The callback list is copied before iterating, so a callback that adds or removes
        // callbacks during surfaceCreated cannot break the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        // Reflection reaches the private cameraManager and its camera, so the test can drive the
        // shadow camera directly.
        CameraManager cameraManager = field(scan, "cameraManager");
        Camera camera = field(cameraManager, "camera");
        assertSame(holder, shadowOf(camera).getPreviewDisplay());
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix m = new QRCodeWriter().encode("camera text", BarcodeFormat.QR_CODE, size.width, size.height);
        // The frame uses a YUV 4:2:0 layout: width*height luma bytes plus half that again for
        // chroma, so 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling with 128 leaves the chroma neutral grey; only the luma plane is then painted
        // with the code.
        Arrays.fill(frame, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++) {
            // Luma byte i maps to x = i % width and y = i / width; a dark module becomes 0 and a
            // light one 255, so the frame looks like the printed code.
            frame[i] = (byte) (m.get(i % size.width, i / size.width) ? 0 : 255);
        }
        // Delivering the frame through the preview callback runs the same decode path a live
        // camera would, and the result appears in a dialog.
        shadowOf(camera).invokePreviewCallback(frame);
        waitUntil(() -> dialogText().contains("camera text"));
        // Pausing releases the camera; resuming restores the screen before the album checks.
        c.pause();
        assertTrue(shadowOf(camera).isReleased());
        c.resume();

        // A 300x300 QR picture made by the app's own encoder goes through the album path.
        pick(cover, QrCodeEncoder.encodeToBitmap("album text", 300, 300, null));
        waitUntil(() -> dialogText().contains("album text"));
        assertTrue(dialogText().startsWith("扫描结果"));
        // The positive button copies the scanned text to the clipboard and reports it with a
        // toast.
        button(AlertDialog.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("album text", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());

        // A blank, fully transparent bitmap holds no code, so decoding fails and a failure toast
        // appears instead of a dialog.
        pick(cover, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("无法解析二维码"));
    }

    @Test
    public void coverCardsOpenTheQrCreatorAndTheWebPageLoads() throws Exception {
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        // The web card's WebView loads its page during setup.
        assertEquals("https://cli.im/mob", shadowOf((WebView) cover.findViewById(R.id.c3WebView)).getLastLoadedUrl());
        // The card's intent is built into CreateQrActivity by hand, because started activities are
        // only recorded in tests, never launched.
        cover.findViewById(R.id.c22CL).performClick();
        Intent i = shadowOf(cover).getNextStartedActivity();
        CreateQrActivity qr = Robolectric.buildActivity(CreateQrActivity.class, i).setup().get();
        qr.generateButton.performClick();
        // Empty input is refused with a toast, and the image view stays INVISIBLE.
        assertEquals("请输入文本", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, qr.qrImageView.getVisibility());
        qr.inputEditText.setText("hello qr");
        qr.generateButton.performClick();
        assertEquals(View.VISIBLE, qr.qrImageView.getVisibility());
        Bitmap b = ((BitmapDrawable) qr.qrImageView.getDrawable()).getBitmap();
        // getPixels fills ARGB ints row by row with a stride of the bitmap width, the layout
        // RGBLuminanceSource expects.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        // HybridBinarizer thresholds the luminance so MultiFormatReader can find the code and read
        // back the exact text that was typed.
        BinaryBitmap bb = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)));
        assertEquals("hello qr", new MultiFormatReader().decode(bb).getText());
    }

    @Test
    public void accountTabOpensEntriesAsksTwiceBeforeDeletionAndShowsCardApplication() throws Exception {
        signIn("13800012003", "secret1");
        CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
        assertEquals("13800012003", ((TextView) cover.findViewById(R.id.accountTextView)).getText().toString());
        cover.findViewById(R.id.adsCL).performClick();
        // The ads entry on the account tab opens AdsManagerActivity.
        assertEquals(AdsManagerActivity.class.getName(), shadowOf(cover).getNextStartedActivity().getComponent().getClassName());
        // Deletion asks twice: the first two titles carry a counter (0), then (1), and the third
        // click only reports that deletion was already requested.
        for (String title : new String[]{"确定注销？（0）", "确定注销？（1）", "已申请注销"}) {
            cover.findViewById(R.id.deleteCL).performClick();
            // Idling runs the posted work that shows the dialog before its title is read.
            ShadowLooper.idleMainLooper();
            assertTrue(dialogText().startsWith(title));
            button(AlertDialog.BUTTON_POSITIVE);
        }

        TextView card = cover.findViewById(R.id.textView94);
        cover.findViewById(R.id.cardMechanJionCL).performClick();
        Intent i = shadowOf(cover).getNextStartedActivity();
        CardSupplierActivity apply = Robolectric.buildActivity(CardSupplierActivity.class, i).setup().get();
        apply.contactNameEditText.setText("a");
        apply.contactPhoneEditText.setText("b");
        apply.cardSourceEditText.setText("c");
        apply.joinButton.performClick();
        waitUntil(apply::isFinishing);
        // Robolectric does not route results between separately built activities, so the apply
        // screen's result is handed to the cover screen here.
        shadowOf(cover).receiveResult(i, shadowOf(apply).getResultCode(), shadowOf(apply).getResultIntent());
        // Once the application is filed, the card label shows that it is under review.
        assertEquals("卡商加盟（申请审核中）", card.getText().toString());
        // Clearing earlier started intents makes the null check below see only what the second
        // click starts.
        shadowOf(cover).clearNextStartedActivities();
        cover.findViewById(R.id.cardMechanJionCL).performClick();
        assertNull(shadowOf(cover).getNextStartedActivity());
    }

    @Test
    public void screensNothingOpensWorkWhenStarted() throws Exception {
        signIn("13800012004", "secret1");
        GuidanceActivity g = Robolectric.buildActivity(GuidanceActivity.class).setup().get();
        // The key-pair entry of the guidance screen opens the key-pair type chooser.
        g.setKeyPairLayout.performClick();
        assertEquals(KeyPairGenTypeActivity.class.getName(), shadowOf(g).getNextStartedActivity().getComponent().getClassName());

        PInfoActivity p = Robolectric.buildActivity(PInfoActivity.class).setup().get();
        p.conditionEditText.setText("A1");
        // The condition field follows the edit text as it changes.
        assertEquals("A1", p.condition);
        assertEquals(0, p.recyclerView.getAdapter().getItemCount());
        p.addNewTextView.performClick();
        // Adding a project is refused while the balance is under 1 yuan, and nothing is started.
        assertEquals("您当前余额不足1元，无法添加新项目", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p).getNextStartedActivity());
        // A paid 1000-fen order of type p funds the account, after which the add entry opens
        // AddProjectActivity.
        pay("p", 1000);
        p.addNewTextView.performClick();
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(AddProjectActivity.class.getName(), i.getComponent().getClassName());
        AddProjectActivity add = Robolectric.buildActivity(AddProjectActivity.class, i).setup().get();
        add.finishBack();
        // After finishBack's result comes back, the condition is cleared to empty.
        shadowOf(p).receiveResult(i, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertEquals("", p.condition);

        WxScanActivity w = Robolectric.buildActivity(WxScanActivity.class).setup().get();
        w.findViewById(R.id.backCL).performClick();
        assertTrue(w.isFinishing());
    }

    /** Opens a paid order of the given kind for the signed-in account and signs in again. */
    private void pay(String type, int fen) throws Exception {
        // The flag is set from the reply callback and polled by waitUntil; AtomicBoolean keeps
        // that write visible across threads.
        AtomicBoolean done = new AtomicBoolean();
        // The order parameter is a JSON object with the amount in fen, num 0 and the order type.
        app.apiService.sendRequest(new CommonParam().setTrsCode("getWXPayOrderInfo")
                .setP("{\"payAmountFen\":" + fen + ",\"num\":0,\"type\":\"" + type + "\"}"), r -> done.set(true));
        waitUntil(done::get);
        // The test/pay call marks this phone's open order paid, and its reply starts with "paid".
        assertTrue(http("test/pay", "phone=" + app.phoneNo, null).startsWith("paid"));
        // requery reloads the account, so balances such as adBalance reflect the payment.
        requery();
    }

    /** The album hands back the picture saved as a PNG file. */
    private void pick(CoverActivity cover, Bitmap picture) throws Exception {
        // Opening the album must start an ACTION_PICK for a result, which is read back here.
        cover.findViewById(R.id.openAlbumTextView).performClick();
        Intent pick = shadowOf(cover).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // PNG is lossless, so the quality argument of 100 has no effect and the decoded picture
        // keeps every pixel.
        File file = File.createTempFile("album", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The file's Uri is returned as if the user picked it, and idling lets the screen decode
        // it.
        shadowOf(cover).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns an empty string when no dialog or no title or message view exists, so startsWith and
     * contains checks simply fail and waitUntil keeps polling instead of throwing.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView title = d == null ? null : d.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        TextView message = d == null ? null : d.findViewById(android.R.id.message);
        // Title and message are joined by a newline, so startsWith checks the title and contains
        // checks either part.
        return title == null || message == null ? "" : title.getText() + "\n" + message.getText();
    }

    /**
     * Clicks the given button on the latest dialog, then idles so the work the click posts runs;
     * the cast fails if the latest dialog is not a support AlertDialog.
     */
    private static void button(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }
}
