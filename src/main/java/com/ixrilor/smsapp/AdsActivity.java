/*
 * Shows one ad picked at random from app.adRecords, with a like counter, a countdown timer, a
 * report action and a clickable link. loadAd parses the chosen record and starts
 * AdsCountDownTimer. It loads the image from a file cache keyed by the stripped URL, and on a miss
 * it downloads and caches the image. Likes are tracked per image in preferences under a zan key
 * and a liked key. Requests treat null as a timeout and a network error as a cue to sign in with a
 * retry object. The static commonApp must be set in initComponents before any helper runs.
 */
package com.ixrilor.smsapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.CountDownTimer;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilor.xy.CommonApplication;
import com.ixrilor.xy.ChoiceCallback;
import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.web.BytesCallback;
import com.ixrilor.xy.web.BytesData;
import com.ixrilor.xy.web.ContentType;
import com.ixrilor.xy.web.HttpExecutor;
import com.ixrilor.xy.web.HttpMethod;
import com.ixrilor.xy.web.DefaultHttpExecutor;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Random;

public class AdsActivity extends BaseActivity2 {
    TextView closeButton, removeAdsButton, refreshButton, faultButton, likeCntTextView;
    CountDownTimer countDownTimer;
    ImageView contentImage, likeImageView;
    /**
     * The count shown beside the like icon. It starts from the ad record and then changes locally
     * by one per toggle.
     */
    private int likeCnt;

    /**
     * Fields of the chosen ad record, filled by loadAd. They stay null until an ad loads, which is
     * what the image click checks adUrl for.
     */
    String imageUrl, adUrl, adCode;
    int adNo;

    final HttpExecutor httpClient = new DefaultHttpExecutor();

    /**
     * Static so that the static bitmap helpers can reach the files dir; it holds the app object
     * once initComponents runs.
     */
    public static CommonApplication commonApp;

    /**
     * loadAd sets noAds to true when there are no records, and the close button finishes only
     * while it is true. clickReported limits click reporting to once per screen instance.
     */
    boolean noAds = false;
    int countdownSeconds = 6;
    boolean clickReported = false;

    private static Bitmap loadBitmap(String imageUrl) {
        File file = new File(commonApp.getFilesDir().getPath() + File.separator + imageUrl.replaceAll("/", "").replaceAll("\\.", "").replaceAll(":", "").replaceAll("-", ""));
        if (!file.exists()) {
            return null;
        }

        Bitmap bitmap = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(file);
            bitmap = BitmapFactory.decodeStream(fileInputStream);
            fileInputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Uses the same stripped name as loadBitmap, so the next load finds the saved image. It writes
     * JPEG at quality 100 and replaces any earlier content.
     */
    private static void saveBitmap(String imageUrl, Bitmap bitmap) {
        File file = new File(commonApp.getFilesDir().getPath() + File.separator + imageUrl.replaceAll("/", "").replaceAll("\\.", "").replaceAll(":", "").replaceAll("-", ""));
        try {
            file.createNewFile();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Called with true after a successful like, marking that the server has already counted this
     * image so later likes skip the request.
     */
    void saveLikedState(boolean f) {
        // Key is the stripped imageUrl plus "liked". The value is "Y" or empty.
        commonApp.savePreference(imageUrl.replaceAll("/", "").replaceAll("\\.", "").replaceAll(":", "").replaceAll("-", "") + "liked", f ? "Y" : "");
    }

    @Override
    public int getLayoutId() {
        return R.layout.ads;
    }

    @Override
    public void initComponents() {
        commonApp = app;
        likeCntTextView = findViewById(R.id.likeCntTextView);
        likeImageView = findViewById(R.id.likeImageView);
        faultButton = findViewById(R.id.faultButton);
        closeButton = findViewById(R.id.closeButton);
        contentImage = findViewById(R.id.contentImageView);
        removeAdsButton = findViewById(R.id.removeAdsButton);
        refreshButton = findViewById(R.id.refreshButton);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void refreshData() {
        loadAd();
    }

    /**
     * Asks for confirmation first. Only onConfirm sends the report, with an empty string as its
     * parameter.
     */
    void reportAd() {
        showDecisionMsgBox("确认举报此广告？", "如果您是误操作，请选择取消", new ChoiceCallback() {
            @Override
            public void onConfirm() {
                showLoadingDlg();
                commonApp.apiService.sendRequest(new CommonParam().setTrsCode("report").setP(""), rs -> {
                    if (rs == null) {
                        showTips(commonApp.timeoutMessage);
                        dismissLoadingDlg();
                        return;
                    }
                    if (commonApp.isNetworkError(rs)) {
                        commonApp.signIn(new ReportAdRetry(AdsActivity.this));
                        return;
                    }
                    if (rs.errorOccurred()) {
                        showTips(rs.getException().getMessage());
                        dismissLoadingDlg();
                        return;
                    }

                    dismissLoadingDlg();
                    showMsgBox("举报成功", "我们已经收到您的举报，我们会尽快查看此广告内容并作出相应处理。感谢您的参与！", () -> {

                    });
                });
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Sends adCode and adNo joined by a tab, for example X1\t42. On success it asks for base info
     * and ignores the result.
     */
    void reportClick() {
        showLoadingDlg();
        commonApp.apiService.sendRequest(new CommonParam().setTrsCode("adClicked").setP(adCode + "\t" + adNo), rs -> {
            if (rs == null) {
                showTips(commonApp.timeoutMessage);
                dismissLoadingDlg();
                return;
            }
            if (commonApp.isNetworkError(rs)) {
                commonApp.signIn(new AdsReloadCallback(this));
                return;
            }
            if (rs.errorOccurred()) {
                showTips(rs.getException().getMessage());
                dismissLoadingDlg();
                return;
            }

            dismissLoadingDlg();
            commonApp.queryBaseInfo(rs1 -> {
            });
        });
    }

    /**
     * True once saveLikedState(true) has run for this image's URL.
     */
    boolean isLiked() {
        return "Y".equals(commonApp.getPreference(imageUrl.replaceAll("/", "").replaceAll("\\.", "").replaceAll(":", "").replaceAll("-", "") + "liked"));
    }

    /**
     * Kept apart from the liked key: the zan key holds Y while the like shows as active and is
     * empty after an unlike.
     */
    String zanKey() {
        return imageUrl.replaceAll("/", "").replaceAll("\\.", "").replaceAll(":", "").replaceAll("-", "") + "zan";
    }

    /**
     * Works in three cases. If the zan key is set, it unlikes locally: grey icon, count minus one,
     * key cleared, no request. If the image was liked before, it re-likes locally. Otherwise it
     * sends likeAd with adNo and re-likes on success. Starting from 10, the first tap calls the
     * server and shows 11, the next shows 10, and the next shows 11 with no request.
     */
    void toggleLike() {

        if (StringUtil.isNotEmpty(commonApp.getPreference(zanKey()))) {
            likeImageView.setImageResource(R.drawable.sobot_icon_zan_grey);
            likeCnt--;
            likeCntTextView.setText(String.format(" %d ", likeCnt));
            commonApp.savePreference(zanKey(), "");
            return;
        }

        if (isLiked()) {
            // The first branch returned whenever the zan key was set, so the key is empty here and
            // this always stores Y.
            commonApp.savePreference(zanKey(), StringUtil.isEmpty(commonApp.getPreference(zanKey())) ? "Y" : "");
            saveLikedState(true);
            updateLikeView();
            return;
        }

        showLoadingDlg();
        commonApp.apiService.sendRequest(new CommonParam().setTrsCode("likeAd").setP(adNo + ""), rs -> {
            if (rs == null) {
                showTips(commonApp.timeoutMessage);
                dismissLoadingDlg();
                return;
            }
            if (commonApp.isNetworkError(rs)) {
                commonApp.signIn(new AdsWebCallback(this));
                return;
            }
            if (rs.errorOccurred()) {
                showTips(rs.getException().getMessage());
                dismissLoadingDlg();
                return;
            }

            dismissLoadingDlg();
            commonApp.savePreference(zanKey(), StringUtil.isEmpty(commonApp.getPreference(zanKey())) ? "Y" : "");
            saveLikedState(true);
            updateLikeView();
        });
    }

    /**
     * Moves likeCnt by exactly one in the direction of the zan key, so it must run once per key
     * change; a second call would shift the count again.
     */
    void updateLikeView() {
        runOnUiThread(() -> {
            if (StringUtil.isNotEmpty(commonApp.getPreference(zanKey()))) {
                likeImageView.setImageResource(R.drawable.sobot_icon_zan_blue);
                likeCnt++;
            } else {
                likeImageView.setImageResource(R.drawable.sobot_icon_zan_grey);
                likeCnt--;
            }
            likeCntTextView.setText(String.format(" %d ", likeCnt));
        });
    }

    /**
     * Records are newline-separated lines of five tab-separated fields: image URL, link, code,
     * number and like count. The last two must parse as int. For example, u\tl\tc\t7\t3 gives adNo
     * 7 and likeCnt 3.
     */
    public void loadAd() {
        noAds = false;
        countdownSeconds = 6;

        runOnUiThread(() -> {
            if (StringUtil.isEmpty(commonApp.adRecords)) {
                closeButton.setText(" 关闭 ");
                noAds = true;
                return;
            }

            String[] ad = commonApp.adRecords.split("\n");
            // Picks one line uniformly at random, so a refresh may show the same ad again.
            ad = ad[new Random().nextInt(ad.length)].split("\t");
            imageUrl = ad[0];
            adUrl = ad[1];
            adCode = ad[2];
            adNo = Integer.parseInt(ad[3]);
            likeCnt = Integer.parseInt(ad[4]);

            likeCntTextView.setText(likeCnt + "");
            likeImageView.setImageResource(StringUtil.isNotEmpty(commonApp.getPreference(zanKey())) ? R.drawable.sobot_icon_zan_blue : R.drawable.sobot_icon_zan_grey);
            likeCntTextView.setText(String.format(" %d ", likeCnt));

            // Runs for 6000 ms with 1000 ms ticks. The refresh button and onDestroy cancel it.
            countDownTimer = new AdsCountDownTimer(this, 6000, 1000).start();

            Bitmap bitmap = loadBitmap(imageUrl);
            if (bitmap == null) {
                // imageUrl serves both as the download URL and as the cache key.
                httpClient.requestBytes(imageUrl, new HashMap<>(), HttpMethod.GET, ContentType.FORM, new BytesCallback() {
                    @Override
                    public void onResponse(BytesData bytesData) {
                        // A failed or empty download closes the screen rather than leaving the ad
                        // blank.
                        if (bytesData == null || bytesData.getData() == null) {
                            finish();
                            return;
                        }

                        Bitmap bmp = BitmapFactory.decodeByteArray(bytesData.getData(), 0, bytesData.getData().length);
                        // Bytes that are no image count as a failed download.
                        if (bmp == null) {
                            finish();
                            return;
                        }
                        // Caching before display means the next load of this URL reads the file
                        // instead of downloading it again.
                        saveBitmap(imageUrl, bmp);
                        runOnUiThread(() -> {
                            contentImage.setImageBitmap(bmp);
                        });
                    }
                });
            } else {
                contentImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Stops the countdown so no ticks run after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void setListener() {
        likeImageView.setOnClickListener(v -> {
            toggleLike();
        });
        faultButton.setOnClickListener(v -> {
            reportAd();
        });
        closeButton.setOnClickListener(v -> {
            if (!noAds) return;
            finish();
        });
        removeAdsButton.setOnClickListener(v -> {

        });
        refreshButton.setOnClickListener(v -> {
            // The old timer is cancelled first because loadAd starts a new one and overwrites this
            // field.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            loadAd();
        });
        contentImage.setOnClickListener(v -> {
            // With no ad loaded there is no link to open.
            if (adUrl == null) return;
            // The click count is a decimal string in preferences, set to 0 when absent and raised
            // by one per click, so 4 becomes 5.
            if (StringUtil.isEmpty(commonApp.getPreference("adsClickTimes"))) {
                commonApp.savePreference("adsClickTimes", "0");
            }
            commonApp.savePreference("adsClickTimes", Integer.parseInt(commonApp.getPreference("adsClickTimes")) + 1 + "");
            if (!clickReported) {
                reportClick();
                clickReported = true;
            }

            // The counter grows on every click, while the server report above is sent at most once
            // per screen instance.
            commonApp.isVerified = true;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adUrl)));
        });
    }
}
