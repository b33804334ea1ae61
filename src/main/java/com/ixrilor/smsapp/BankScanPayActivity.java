/*
 * Shows a bank QR payment for the current order: a QR built from app.payAccount, the amount, and a
 * countdown to app.expireDate. initData records in preferences that the screen was entered and
 * starts a timer whose ticks call updateLeftTime. Both the back control and the paid button open
 * one confirm dialog that saves the answer under BANK_TRSED and closes the screen. The timer is
 * cancelled on expiry and in onDestroy.
 */
package com.ixrilor.smsapp;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilor.qr.QrCodeEncoder;
import com.ixrilor.xy.ChoiceCallback;
import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.zctrs.CommonParam;

import java.util.Date;

public class BankScanPayActivity extends BaseActivity2 {

    ImageView unionQrImageView;
    Button copyAmountButton, alreadyPaidButton;
    TextView leftTimeTextView, payAmountTextView;

    /**
     * Ticks every 1000 ms; it is set to null when cancelled in onFinish or onDestroy, so the null
     * check in onDestroy skips a second cancel.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void initData() {
        app.savePreference("ENTER_BANK_TRS_PAY", "Y");
        // The layout text must hold the literal "0.00"; it is replaced with payAmountText.
        payAmountTextView.setText(payAmountTextView.getText().toString().replace("0.00", app.payAmountText));
        countDownTimer = new CountDownTimer(10000000000000L, 1000) {
            public void onTick(long millisUntilFinished) {
                // Each tick recomputes from the clock rather than counting down, so a late tick
                // still shows the true remaining time.
                updateLeftTime();
            }
            public void onFinish() {
                runOnUiThread(() -> {
                    countDownTimer.cancel();
                    countDownTimer = null;
                });
            }
        }.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bank_scan_pay;
    }

    @Override
    public void initComponents() {
        payAmountTextView = findViewById(R.id.payAmountTextView);
        alreadyPaidButton = findViewById(R.id.alreadyPaidButton);
        copyAmountButton = findViewById(R.id.copyAmountButton);
        leftTimeTextView = findViewById(R.id.leftTimeTextView);
        unionQrImageView = findViewById(R.id.unionQrImageView);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    void showPaidConfirmDialog() {
        showDecisionMsgBox("您已经支付了吗？","尚未支付", "已经支付",
                "如果离开此页面后再次进入此页面，会导致订单重新生成，所以请务必准确选择是否已经支付，以免影响您的短信到账进度。恶意点击将会导致账号异常。",
                new ChoiceCallback() {
                    @Override
                    public void onConfirm() {
                        // The answer is saved before the follow-up dialog, so it is kept even if
                        // that dialog is never confirmed.
                        app.savePreference("BANK_TRSED", "Y");
                        showMsgBox("您的订单正在处理", "系统将会尽快处理您的订单，请一分钟后刷新余额/短信数量，在短信到账前请勿重复进入此页面，以免多次生成订单，影响您的到账进度！", () -> { finish(); });
                    }

                    @Override
                    public void onCancel() {
                        app.savePreference("BANK_TRSED", "N");
                        // Besides saving N, this sends a notBankPayed request with an empty p
                        // before the dialog that closes the screen.
                        markBankPayNotPaid();
                        showMsgBox("您可以重新生成订单", "离开订单页面后请勿继续进行支付操作，如果想继续以此方式支付，请重新进入此页面生成新的订单后再进行！", () -> { finish(); });
                    }
                });
    }


    void markBankPayNotPaid() {
        app.apiService.sendRequest(new CommonParam().setTrsCode("notBankPayed").setP(""), result -> {
            // 忽略返回结果
        });
    }

    public void updateLeftTime() {
        // Integer division floors the millisecond gap to whole seconds, stored on app rather than
        // locally; for example 3,725,400 ms gives 3725.
        app.orderSecondsLeft = (app.expireDate.getTime() - new Date().getTime()) / 1000;
        // On expiry the countdown stops and a dialog is shown once; the label below says so.
        if (app.orderSecondsLeft < 0) {
            countDownTimer.cancel();
            showMsgBox("订单过期", "订单过期，请返回重新下单", () -> {
            });
        }
        // At exactly 0 seconds the expired label shows, but the timer is not cancelled until a
        // later tick finds the value negative.
        runOnUiThread(() -> {
            if (app.orderSecondsLeft > 0) {
                // For 3725 seconds: hours 1, minutes (3725 - 3600) / 60 = 2, seconds 3725 % 60 =
                // 5.
                long hours = app.orderSecondsLeft / 3600;
                long minutes = (app.orderSecondsLeft - hours * 60 * 60) / 60;
                long seconds = app.orderSecondsLeft % 60;
                leftTimeTextView.setText("请在以下时间内完成支付，如果超时，请返回重新生成订单：\n\n" + hours + "小时" + minutes + "分钟" + seconds + "秒");
            } else {
                leftTimeTextView.setText("订单已失效！请重新生成订单后再支付！");
            }
        });
    }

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
        // Back does not simply close the screen; it asks for the same paid or not paid choice as
        // the paid button.
        findViewById(R.id.backCL).setOnClickListener(view -> {
            showPaidConfirmDialog();
        });

        alreadyPaidButton.setOnClickListener(view -> {
            showPaidConfirmDialog();
        });

        copyAmountButton.setOnClickListener(view -> {
            copyToClipboard("scanPayAmount", app.payAmountText);
            showTips("待付金额已复制到粘贴板");
        });

    }


    @Override
    public void viewCreated() {
        super.viewCreated();
        // The QR image is a 400 by 400 bitmap of payAccount, built once when the view is created.
        Bitmap bitmap = QrCodeEncoder.encodeToBitmap(app.payAccount, 400, 400, null);
        runOnUiThread(() -> {
            unionQrImageView.setImageBitmap(bitmap);
        });
    }
}
