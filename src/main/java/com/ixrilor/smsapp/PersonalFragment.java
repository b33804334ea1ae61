package com.ixrilor.smsapp;

import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilor.xy.DialogBaseActivity;
import com.ixrilor.xy.AlertCallback;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;

import java.util.Random;

/**
 * Screen for getting a number and collecting its SMS. initComponents registers this instance as
 * app.personalFragment.
 */
public class PersonalFragment extends DialogBaseActivity {
    Button sendSmButton, incomeTools1Button, videoButton, qaButton,
            oneKeyMakeMoneyButton, toInviteButton, smIncomeButton,
            getSmButton, copyCodeButton, getNewNoBbutton, refreshAmountButton,
            prePayButton, toRefundButton, copyButton;
    TextView merchantTextView, inRegionTextView, projTextView,
            clearTextView, rewardTextView, kefuTextView, leftAmountTextView, sendTipsTextView;
    TextView toWebsiteTextView;
    EditText msgEditText, phoneNoEditText;
    ImageView closeTipsImageView;
    ConstraintLayout noticeLayout, tipsLayout, cardMerchantTypeLayout, inRegionLayout, projectLayout;
    CountDownTimer countDownTimer;
    /**
     * Time of the last completed balance refresh. Zero lets the first refresh through.
     */
    long lastRefreshTime = 0L;

    @Override
    public int getLayoutId() {
        return R.layout.personal;
    }

    @Override
    public void initComponents() {
        sendSmButton = (Button) findViewById(R.id.sendSmButton);
        incomeTools1Button = (Button) findViewById(R.id.incomeTools1Button);
        videoButton = (Button) findViewById(R.id.videoButton);
        toWebsiteTextView = (TextView) findViewById(R.id.toWebsiteTextView);
        qaButton = (Button) findViewById(R.id.qaButton);
        smIncomeButton = (Button) findViewById(R.id.smIncomeButton);
        oneKeyMakeMoneyButton = (Button) findViewById(R.id.oneKeyMakeMoneyButton);
        toInviteButton = (Button) findViewById(R.id.toInviteButton);
        rewardTextView = (TextView) findViewById(R.id.rewardTextView);
        refreshAmountButton = (Button) findViewById(R.id.refreshAmountButton);
        kefuTextView = (TextView) findViewById(R.id.kefuTextView);
        TextView notiContentTextView = (TextView) findViewById(R.id.notiContentTextView);
        TextView notiTitleTextView = (TextView) findViewById(R.id.notiTitleTextView);
        sendTipsTextView = (TextView) findViewById(R.id.sendTipsTextView);
        leftAmountTextView = (TextView) findViewById(R.id.leftAmountTextView);
        Button postSmButton = (Button) findViewById(R.id.postSmButton);
        toRefundButton = (Button) findViewById(R.id.toRefundButton);
        closeTipsImageView = (ImageView) findViewById(R.id.closeTipsImageView);
        noticeLayout = (ConstraintLayout) findViewById(R.id.noticeCL);
        tipsLayout = (ConstraintLayout) findViewById(R.id.ttttipsCL);
        msgEditText = (EditText) findViewById(R.id.msgEditText);
        copyCodeButton = (Button) findViewById(R.id.copyCodeButton);
        getSmButton = (Button) findViewById(R.id.getSmButton);
        phoneNoEditText = (EditText) findViewById(R.id.phoneNoEditText);
        prePayButton = (Button) findViewById(R.id.prePayButton);
        getNewNoBbutton = (Button) findViewById(R.id.getNewNoBbutton);
        Button releaseButton = (Button) findViewById(R.id.releaseButton);
        Button removeButton = (Button) findViewById(R.id.removeButton);
        copyButton = (Button) findViewById(R.id.copyButton);
        clearTextView = (TextView) findViewById(R.id.clearTextView);
        merchantTextView = (TextView) findViewById(R.id.merchantTextView);
        inRegionTextView = (TextView) findViewById(R.id.inRegionTextView);
        projTextView = (TextView) findViewById(R.id.projTextView);
        cardMerchantTypeLayout = (ConstraintLayout) findViewById(R.id.cardMechantTypeCL);
        inRegionLayout = (ConstraintLayout) findViewById(R.id.inRegionCL);
        projectLayout = (ConstraintLayout) findViewById(R.id.projcCL);
        // Lets other code reach this screen through the app object.
        app.personalFragment = this;
        setViewHeight(R.id.statusBar1, getStatusBarHeight());
    }

    long lastClickTime;

    // true when called again within 2 seconds of the previous call
    boolean isRapidClick() {
        boolean res = System.currentTimeMillis() - lastClickTime < 2 * 1000;
        lastClickTime = System.currentTimeMillis();
        return res;
    }

    @Override
    public void setListener() {
        incomeTools1Button.setOnClickListener(v -> openUrl("http://sms-service.example/incomeTools.html"));

        videoButton.setOnClickListener(v -> start(VideoActivity.class));

        oneKeyMakeMoneyButton.setOnClickListener(v -> start(PhoneNoMakeMoneyActivity.class));

        refreshAmountButton.setOnClickListener(v -> {
            // lastRefreshTime is set when the query returns, so the 1-second window counts from
            // the reply, not from the click.
            if (System.currentTimeMillis() - lastRefreshTime < 1000) {
                return;
            }
            showLoadingDlg();
            app.queryBaseInfo(cr -> {
                lastRefreshTime = System.currentTimeMillis();
                dismissLoadingDlg();
            });
        });

        kefuTextView.setOnClickListener(v -> start(AboutActivity.class));

        toRefundButton.setOnClickListener(v -> start(RefundApplyActivity.class));

        copyCodeButton.setOnClickListener(v -> {
            if (StringUtil.isEmpty(msgEditText.getText().toString())) {
                showTips("暂无验证码");
            } else if (msgEditText.getText().toString().matches(".*[0-9]{6}.*")) {
                // s[0] is the text before the first digit run, so its length is where the code
                // starts. For example, "code:123456." gives s[0]="code:" (5), and substring(5, 11)
                // is "123456". A longer run yields only its first six digits.
                String[] s = msgEditText.getText().toString().split("[0-9]{6}", -1);
                copyToClipboard("smCode", msgEditText.getText().toString().substring(s[0].length(), s[0].length() + 6));
                showTips("验证码已复制");
            } else if (msgEditText.getText().toString().matches(".*[0-9]{4}.*")) {
                String[] s = msgEditText.getText().toString().split("[0-9]{4}", -1);
                copyToClipboard("smCode", msgEditText.getText().toString().substring(s[0].length(), s[0].length() + 4));
                showTips("验证码已复制");
            } else {
                showTips("未检测到4或6位数字验证码，请人工识别");
            }
        });

        getSmButton.setOnClickListener(v -> {
            if (isRapidClick()) return;

            if (StringUtil.isEmpty(phoneNoEditText.getText().toString())) {
                showTips("尚未获取号码");
            } else if (!(msgEditText.getText().toString().contains("尚未收到短信")) && msgEditText.getText().toString().matches(".*【.+】.*")) {
                showAlertDialog("确定重新获取？", "短信框里已经收取到短信，下次获取将会清除此条短信，确定重新获取？", new SmsListener(this));
            } else {
                fetchSmCode();
            }
        });

        copyButton.setOnClickListener(v -> {
            String msg = "已复制";
            if (StringUtil.isEmpty(phoneNoEditText.getText().toString())) {
                msg = "未获取手机号";
            } else {
                copyToClipboard("phoneNo", phoneNoEditText.getText().toString());
            }
            showTips(msg);
        });

        getNewNoBbutton.setOnClickListener(v -> {

            // The account check comes before isRapidClick, so a refused click does not start the
            // rapid-click window.
            if (StringUtil.isNotEmpty(app.phoneNo) && "19900000000".equals(app.phoneNo)) {
                showTips("为了营造良好网络环境，当前只支持批量业务，仅可用于软件模块开发测试");
                return;
            }

            if (isRapidClick()) return;

            // "（必选）" is the placeholder for "no project chosen". refreshView restores it when
            // there is no phone number.
            if ("（必选）".equals(projTextView.getText().toString())) {
                showTips("请选择项目");
                return;
            }

            // The box is cleared before the request so a new number is never shown beside an older
            // message.
            msgEditText.setText("");
            requestNewPhoneNo();
        });

        prePayButton.setOnClickListener(v -> {
            if (StringUtil.isNotEmpty(app.phoneNo) && "19900000000".equals(app.phoneNo)) {
                showTips("为了营造良好网络环境，当前只支持批量业务，仅可用于软件模块开发测试");
                return;
            }

            startForResult(PersonalBuyActivity.class, cr -> {
                if (handleResult(cr)) return;
                showAlertDialog("使用提示", "如果使用过程中遇到问题可通过“个人中心->关于我们”页面提供的联系方式联系客服解决。", () -> {

                });
            });
        });

        closeTipsImageView.setOnClickListener(v -> {
            noticeLayout.animate().alpha(0).setDuration(500).setListener(new AnimationEndHider(this));
            tipsLayout.animate().alpha(0).setDuration(500).setListener(new HideOnAnimationEndListener(this));
        });

        clearTextView.setOnClickListener(v -> {
            // Resets the region to its placeholder and drops both values it came from.
            // InRegionActivity sets them again.
            inRegionTextView.setText("（中国大陆可选）");
            app.regionLevel1 = null;
            app.regionLevel2 = null;
            clearTextView.setVisibility(View.GONE);
        });

        cardMerchantTypeLayout.setOnClickListener(v -> {
            if (StringUtil.isNotEmpty(app.phoneNo) && "19900000000".equals(app.phoneNo)) {
                showTips("为了营造良好网络环境，当前只支持批量业务，仅可用于软件模块开发测试");
                return;
            }

            startForResult(MerchantActivity.class, cr -> {
                // Only these five codes change the label. Any other value leaves the previous
                // choice shown.
                if ("BX".equals(cr.getValue()))
                    merchantTextView.setText("（可选）");
                if ("LT".equals(cr.getValue()))
                    merchantTextView.setText("中国联通");
                if ("YD".equals(cr.getValue()))
                    merchantTextView.setText("中国移动");
                if ("DX".equals(cr.getValue()))
                    merchantTextView.setText("中国电信");
                if ("HW".equals(cr.getValue())) {
                    merchantTextView.setText("海外");
                    inRegionTextView.setText("（中国大陆可选）");
                    // INVISIBLE rather than GONE keeps the layout space of the clear link.
                    clearTextView.setVisibility(View.INVISIBLE);
                }
            });
        });

        inRegionLayout.setOnClickListener(v -> {

            // Overseas numbers are assigned at random, so region picking is refused.
            if ("海外".equals(merchantTextView.getText().toString())) {
                showTips("当前海外短信只可随机分配，暂不支持自己选择！");
                return;
            }

            startForResult(InRegionActivity.class, cr -> {
                // Both values empty means nothing was picked. The current label stays.
                if (StringUtil.isEmpty(app.regionLevel1) && StringUtil.isEmpty(app.regionLevel2)) return;
                // regionLevel1 may hold the placeholder text itself, which means the region was
                // reset.
                if ("（中国大陆可选）".equals(app.regionLevel1)) {
                    inRegionTextView.setText("（中国大陆可选）");
                } else {
                    String content = app.regionLevel1;
                    if (StringUtil.isNotEmpty(app.regionLevel2)) content += " " + app.regionLevel2;
                    inRegionTextView.setText(content);
                    clearTextView.setVisibility(View.VISIBLE);
                }
            });

        });

        projectLayout.setOnClickListener(v -> {
            if (StringUtil.isNotEmpty(app.phoneNo) && "19900000000".equals(app.phoneNo)) {
                showTips("为了营造良好网络环境，当前只支持批量业务，仅可用于软件模块开发测试");
                return;
            }

            startForResult(AddProjectActivity.class, cr -> {
                if (handleResult(cr)) return;
                projTextView.setText(app.projectLabel);
            });
        });

        toInviteButton.setOnClickListener(v -> start(InviteActivity.class));

        smIncomeButton.setOnClickListener(v -> start(IncomeModeActivity.class));

        qaButton.setOnClickListener(v -> openUrl("http://sms-service.example/qa.html"));

        toWebsiteTextView.setOnClickListener(v -> openUrl("http://sms-service.example/"));

        sendSmButton.setOnClickListener(v ->
                showAlertDialog("发送格式", "发送内容共有两行，第一行填写要发送到的号码(不能是个人手机号格式)，第二行填写要发送的短信内容(内容长度不能超过8个字符)", () -> {
                    if (isRapidClick()) return;

                    String msg;
                    if (StringUtil.isEmpty(phoneNoEditText.getText().toString())) {
                        msg = "尚未获取(或填写)用于发短信的号码";
                    } else if (StringUtil.isEmpty(msgEditText.getText().toString())) {
                        msg = "请填写短信内容(发送内容共有两行，第一行填写要发送到的号码，第二行填写要发送的内容)";
                    } else if (!msgEditText.getText().toString().trim().contains("\n")) {
                        msg = "格式错误（编辑的内容要有两行）";
                    } else {
                        String[] s = msgEditText.getText().toString().trim().split("\n");
                        if (s.length != 2) {
                            msg = "格式错误（编辑的内容要有两行）";
                        } else {
                            msg = "要发送至的手机号格式错误";
                            try {
                                // Only checks that the first line parses as a long. The parsed
                                // value is discarded.
                                Long.parseLong(s[0]);
                            } catch (Exception ee) {
                                showTips(msg);
                                return;
                            }
                            // The second line is accepted up to 8 characters, as the format tip says.
                            if (s[1].length() > 8) {
                                msg = "短信内容过长";
                            } else {
                                sendSm();
                                return;
                            }
                        }
                    }
                    showTips(msg);
                }));
    }

    public void refreshView() {

        runOnUiThread(() -> {
            // app.balance is shown as the balance. It is overwritten with "0.00" below when
            // there is no phone number.
            leftAmountTextView.setText(app.balance);

            if (StringUtil.isEmpty(app.phoneNo)) {
                merchantTextView.setText("（可选）");
                inRegionTextView.setText("（中国大陆可选）");
                projTextView.setText("（必选）");
                phoneNoEditText.setText("");
                msgEditText.setText("");
                leftAmountTextView.setText("0.00");
            }

            rewardTextView.setText(app.reward);
            String kfLabel = String.format("%s\n%s", "联系客服", app.serviceContact);
            kefuTextView.setText(kfLabel);
        });
    }

    void sendSm() {
        showLoadingDlg();
        // Payload lines: phone number, the two trimmed message lines (target number and text), "111".
        app.apiService.sendRequest(new CommonParam().setTrsCode("sendSmCode").setP(phoneNoEditText.getText().toString() + '\n' + msgEditText.getText().toString().trim() + "\n111"), cr -> {
            try {
                // Keeps the loading dialog up about one extra second, on whatever thread delivers
                // the callback.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            dismissLoadingDlg();

            if (cr == null) {
                showTips("网络连接失败");
                return;
            }
            if (app.isNetworkError(cr)) {
                // On a network error it signs in again with ActivityWebCallback and does not show
                // the dialog.
                app.signIn(new ActivityWebCallback(this));
                return;
            }

            showAlertDialog("任务已请求", "短信发送请求已发送至卡商，部分卡商屏蔽发送功能，发送结果以实际验证为准，卡商发送成功后系统会扣款（价格0.1至1元不等）", new NoOpCallback(this));
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The screen can be toggled before app is set, so refreshing then would fail.
        if (app == null) return;
        refreshView();
    }

    @Override
    public void refresh() {
        refreshView();
    }

    @Override
    public void onDestroy() {
        // Cancels a running timer before teardown so it does not keep ticking and updating views.
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    @Override
    public void showAlertDialog(String title, String message, AlertCallback listener) {
        // The builder is built on the caller's thread and shown on the UI thread. Only the
        // positive button runs the callback.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确定", (d, i) -> listener.onConfirm());
        runOnUiThread(() -> {
            builder.show();
        });
    }

    void fetchSmCode() {
        // app.balance must hold a number, or parseFloat throws. The balance must be at least
        // projectPrice and at least 1.0.
        if (app.projectPrice > Float.parseFloat(app.balance)) {
            showTips("收取短信失败：余额不足");
            return;
        }

        if (Float.parseFloat(app.balance) < 1.0f) {
            showTips("余额不足1元，请充值后再试");
            return;
        }
        runOnUiThread(() -> {
            msgEditText.setText("");
            getSmButton.setText("收取中...");
        });

        // Stops any earlier poll so two timers never deliver into the same box.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Payload lines: phone number, trimmed project label, projectPrice, "111".
        app.apiService.sendRequest(new CommonParam().setTrsCode("getSmCode").setP(phoneNoEditText.getText().toString() + '\n' + projTextView.getText().toString().trim() + "\n" + app.projectPrice + "\n111"), cr -> {
            if (cr == null) {
                showTips("网络连接失败");
                runOnUiThread(() -> getSmButton.setText("收取短信"));
                return;
            } else if (app.isNetworkError(cr)) {
                app.signIn(new SmsReceiveWebCallback(this));
                return;
            } else if (cr.errorOccurred()) {
                runOnUiThread(() -> getSmButton.setText("收取短信"));
                showAlertDialog("提示", cr.getException().getMessage(), () -> {

                });
                return;
            }

            // Starts 500 to 2499 ms from now with 1-second ticks, carrying the reply into the
            // timer.
            runOnUiThread(() -> countDownTimer = new SmsCodeCountDownTimer(this, new Random().nextInt(2000) + 500, 1000, cr).start());
        });
    }

    void requestNewPhoneNo() {
        runOnUiThread(() -> getNewNoBbutton.setText("正在获取..."));

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Payload lines: "111", merchant label (the placeholder if none chosen), projectPrice,
        // project label (untrimmed).
        app.apiService.sendRequest(new CommonParam().setTrsCode("getNewPhoneNo").setP("111\n" + merchantTextView.getText().toString() + '\n' + app.projectPrice + '\n' + projTextView.getText().toString()), cr -> {
            if (cr == null) {
                showTips("网络连接失败");
                runOnUiThread(() -> getNewNoBbutton.setText("获取新号码"));
                return;
            }
            if (app.isNetworkError(cr)) {
                app.signIn(new SmsGetNumberWebCallback(this));
                return;
            }
            if (cr.errorOccurred()) {
                showTips(cr.getException().getMessage());
                runOnUiThread(() -> getNewNoBbutton.setText("获取新号码"));
                return;
            }

            // Same random 500 to 2499 ms delay as the SMS fetch. This timer also hands on the
            // reply.
            runOnUiThread(() -> countDownTimer = new SmsReceiveCountDownTimer(this, new Random().nextInt(2000) + 500, 1000, cr).start());
        });
    }
}
