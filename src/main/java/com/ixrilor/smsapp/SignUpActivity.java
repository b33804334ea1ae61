/*
 * Registers a new account. initData takes an invite code from the clipboard, and loadData fetches
 * a Base64 captcha image from the API service. The sign-up button checks the form and sends one
 * tab-joined signUp request. On success it raises a per-device counter kept in preferences and
 * hands the phone number back through finish. Tapping the captcha image reloads it, at most once
 * per three seconds.
 */
package com.ixrilor.smsapp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ResultParam;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.xy.web.ErrorType;
import com.ixrilor.zctrs.CommonParam;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;

public class SignUpActivity extends BaseActivity2 {

    EditText phoneNoEditText;
    EditText passwordEditText;
    EditText captchaEditText;
    EditText inviterEditText;
    TextView regRegsTextView;
    TextView recCodeTipsTextView;
    Button signUpButton;

    ImageView captchaImageView;
    CheckBox agreeCheckBox;

    private CountDownTimer countDownTimer;

    /**
     * Time in ms of the last accepted captcha refresh; starting at 0 lets the first tap through.
     */
    long lastCaptchaTime = 0;

    /**
     * Holds the clipboard code accepted by initData; on submit it is overwritten with the inviter
     * field text, or "0" when that is empty.
     */
    String inviteCode;

    @Override
    public int getLayoutId() {
        return R.layout.signup;
    }

    @Override
    public void initData() {

        // Seeds the counter with "0" so the Integer.parseInt calls in the click handler and in
        // signUp have a number to read.
        if (StringUtil.isEmpty(app.getPreference("signUpNum"))) {
            app.savePreference("signUpNum", "0");
        }

        // Any failure here, such as a clip with no text or text that is not base 36, is caught and
        // printed, and inviteCode stays null.
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return;
            }

            ClipData data = cm.getPrimaryClip();
            if (data == null || data.getItemCount() <= 0) {
                return;
            }
            // 剪贴板中的邀请码为36进制编码的手机号
            String inviteCodeStr = data.getItemAt(0).getText().toString();
            // Parses the clip as a base-36 number, digits 0-9 and letters a-z in either case; for
            // example "100" gives 1296.
            BigInteger bigInteger = new BigInteger(inviteCodeStr, 36);

            // A value beyond the long range throws NumberFormatException, which the catch below
            // absorbs.
            long decodedPhoneNo = Long.parseLong(bigInteger.toString());
            // Accepts only values from 13000000000 to 19999999999 inclusive; 1296 from the example
            // above is out of range, so inviteCode keeps its old value.
            if (decodedPhoneNo <= 19999999999L && decodedPhoneNo >= 13000000000L) {
                inviteCode = inviteCodeStr;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void fillViews() {
        // A code read into inviteCode by initData is filled in and the field is disabled so it
        // can't be edited.
        if (StringUtil.isNotEmpty(inviteCode)) {
            inviterEditText.setText(inviteCode);
            inviterEditText.setEnabled(false);
        }
    }

    @Override
    public void initViews() {

        // Html.fromHtml turns the font tags into colored spans inside the tip text.
        recCodeTipsTextView.setText(Html.fromHtml("如果有邀请码请填写，<font color='#EE5555'>您自己和您的邀请人</font>都会获得现金奖励，<font color='#EE5555'>互利共赢</font>。如果没有邀请码可不用填写。"));

    }

    @Override
    protected void onDestroy() {

        // The timer is cancelled and cleared before the base class tears the activity down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        super.onDestroy();
    }

    @Override
    public void loadData() {

        loadCaptcha();
    }

    @Override
    public void initComponents() {

        captchaImageView = findViewById(R.id.captchaImageView);
        recCodeTipsTextView = findViewById(R.id.recCodeTipsTextView);
        inviterEditText = findViewById(R.id.inviterEditText);
        agreeCheckBox = findViewById(R.id.agreeCheckBox);
        regRegsTextView = findViewById(R.id.regRegsTextView);
        phoneNoEditText = findViewById(R.id.phoneNoEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        captchaEditText = findViewById(R.id.captchaEditText);
        signUpButton = findViewById(R.id.signUpButton);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    void loadCaptcha() {

        // Sends the captcha transaction with an empty P. The result's R is read as a Base64
        // string, and the decoded bitmap is set through runOnUiThread so the view is changed on
        // the UI thread.
        app.apiService.sendRequest(new CommonParam().setTrsCode("captcha").setP(""), result -> {
            if (result != null && result.getR() != null) {

                Bitmap bitmap = decodeBitmap(Base64.decode((String) result.getR(), Base64.DEFAULT));
                runOnUiThread(() -> captchaImageView.setImageBitmap(bitmap));
            }
        });
    }

    /**
     * Decodes image bytes at full size (inSampleSize 1); returns null when BitmapFactory cannot
     * decode the data or a Throwable is caught.
     */
    public Bitmap decodeBitmap(byte[] data) {
        Bitmap masterbitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        InputStream myInput = new ByteArrayInputStream(data);

        try {
            SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(
                    BitmapFactory.decodeStream(myInput, null, options));
            masterbitmap = softRef.get();
            myInput.close();
        } catch (Throwable e) {
            e.printStackTrace();        }

        return masterbitmap;
    }

    @Override
    public void setListener() {

        captchaImageView.setOnClickListener(v -> {

            long cur = System.currentTimeMillis();

            // Taps under 3000 ms after the last accepted refresh are refused; if the last one was
            // at 10000, a tap at 12500 is refused and one at 13000 reloads.
            if (cur - lastCaptchaTime < 3000) {

                showTips("请勿频发刷新验证码");
                return;
            }

            // Updated only for accepted taps, so refused taps do not extend the wait.
            lastCaptchaTime = cur;

            loadCaptcha();
        });

        regRegsTextView.setOnClickListener(v -> start(RegRegsActivity.class));

        signUpButton.setOnClickListener(v -> {

            // The counter rises by one per successful sign-up, so after five successes (value 5)
            // this device is refused further attempts.
            if (Integer.parseInt(app.getPreference("signUpNum")) > 4) {
                showTips("本设备注册过多");
                return;
            }

            String phoneNo = phoneNoEditText.getText().toString();
            String password = passwordEditText.getText().toString();
            String captcha = captchaEditText.getText().toString();

            // Checks run in this order: phone, password, captcha, agreement box; only the first
            // missing item is reported.
            if (StringUtil.isEmpty(phoneNo)) {
                showTips("请输入手机号");
                return;
            }

            if(TextUtils.isEmpty(password)) {
                showTips("请输入密码");
                return;
            }

            if(TextUtils.isEmpty(captcha)) {
                showTips("请输入图片验证码");
                return;
            }

            if(!agreeCheckBox.isChecked()) {

                showTips("尚未同意《智能接码验证码注册与服务协议》，不能注册");
                return;
            }

            // Read at submit time, so an enabled field overrides the clipboard value.
            inviteCode = inviterEditText.getText().toString();
            if(StringUtil.isEmpty(inviteCode)) {
                inviteCode = "0";
            }

            signUp(phoneNo, password, captcha, inviteCode);
        });

        findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
    }

    void signUp(String phoneNo, String password, String captcha, String inviteCode) {

        showLoadingDlg();

        // P joins phone, password, captcha, invite code and getVerCode() with tab characters, in
        // that order.
        app.apiService.sendRequest(new CommonParam().setTrsCode("signUp").setP(phoneNo + "\t" + password + "\t" +  captcha + "\t" + inviteCode + "\t" + getVerCode()), result -> {

            // The dialog closes before any branch, so every outcome below leaves it dismissed.
            dismissLoadingDlg();
            // A null result is reported as a server or network problem.
            if(result == null) {

                showMsgBox("错误信息", "可能是服务器在升级，或您的网络连接不正常，请重试或稍后再试", () -> {
                });
                return;
            }

            // Matches the message against ErrorType.UNKNOWN_EXCEPTION's message to show a
            // dedicated text; it must come before the generic errorOccurred branch, which would
            // otherwise show the raw message.
            if(result.getException() != null && ErrorType.UNKNOWN_EXCEPTION.getException().getMessage().equals(result.getException().getMessage())) {

                showMsgBox("错误信息", "可能是服务器解析数据出现了错误，请联系客服询问情况", () -> {
                });
                return;
            }

            if(result.errorOccurred()) {
                showMsgBox("错误信息", result.getException().getMessage(), () -> {
                });
                return;
            }

            // Reached only on success; reads the stored count, adds one and writes it back as a
            // string.
            app.savePreference("signUpNum", String.valueOf((1 + Integer.parseInt(app.getPreference("signUpNum")))));

            // The caller receives the registered phone number as the ResultParam value.
            ResultParam param = new ResultParam();
            param.setValue(phoneNo);
            finish(param);
        });
    }
}
