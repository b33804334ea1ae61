/*
 * Shows the transfer details for a pending order and counts down to app.expireDate. onPageReady
 * refreshes once and then starts a one-second CountDownTimer whose ticks re-run refreshCountdown.
 * That method recomputes the seconds left, fills the labels from app state and stops the timer
 * once the order is past due. Leaving through the finish button or the on-screen back area goes
 * through confirmPayment, which stores the user's answer in the BANK_TRSED preference and, on a
 * "not paid" answer, also tells the server before the page closes. onDestroy cancels any running
 * timer.
 */
package com.ixrilor.smsapp;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ChoiceCallback;
import com.ixrilor.zctrs.CommonParam;

import java.util.Date;

/**
 * Transfer payment page. app.payChannel picks the channel: "w" and "b" have their own text, and
 * any other key is treated as the "支付宝" channel in the opening notice.
 */
public class BankTrsPayActivity extends BaseActivity2{
    Button copyBankAcctButton;
    Button copyBankUserNameButton;
    Button copyAmountButton;
    Button finishPayButton;
    TextView leftTimeView;
    TextView payAmountView;
    TextView bankNameView;
    TextView bankAcctTextView;
    TextView bankUserNameTextView;
    TextView payTipsView;
    TextView transferTipsView;
    /**
     * Null until onPageReady assigns it, and set back to null in onFinish or onDestroy.
     * refreshCountdown checks it for null because its first call runs before this field is
     * assigned.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onPageReady() {
        // Fills the labels at once instead of waiting a second for the first tick.
        refreshCountdown();
        // A total of 10^13 ms is far beyond any order lifetime, so in practice the timer stops
        // only through the cancel in refreshCountdown or onDestroy. The 1000 ms interval gives one
        // refresh per second.
        countDownTimer = new CountDownTimer(10000000000000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                refreshCountdown();
            }

            @Override
            public void onFinish() {
                runOnUiThread(()->{
                    // Clearing the field afterwards makes later null checks skip the cancel.
                    countDownTimer.cancel();
                    countDownTimer = null;
                });
            }
        }.start();
    }

    @Override
    public void onPageShown() {
        String bankName = "支付宝";
        if("b".equals(app.payChannel)){
            bankName = "网银";
        }
        if("w".equals(app.payChannel)){
            bankName = "微信";
        }
        showMsgBox("请使用" + bankName + "转账", "您选择了使用" + bankName + "方式进行转账，请使用" + bankName + "转账！如果需要使用其他方式，请返回重新选择支付方式，否则将会影响到账。", ()->{
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.bank_trs_pay;
    }

    @Override
    public void initComponents() {
        // Saved each time the page initializes, before any order data is shown.
        app.savePreference("ENTER_BANK_TRS_PAY", "Y");
        payTipsView = findViewById(R.id.tips1TextView);
        transferTipsView = findViewById(R.id.tips2TextView);
        finishPayButton = findViewById(R.id.finishPayButton);
        copyAmountButton = findViewById(R.id.copyAmountButton);
        copyBankAcctButton = findViewById(R.id.copyBankAcctButton);
        copyBankUserNameButton = findViewById(R.id.copyBankUserNameButton);
        leftTimeView = findViewById(R.id.leftTimeTextView);
        payAmountView = findViewById(R.id.payAmountTextView);
        bankNameView = findViewById(R.id.bankNameTextView);
        bankAcctTextView = findViewById(R.id.bankAcctTextView);
        bankUserNameTextView = findViewById(R.id.bankUserNameTextView);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    /**
     * Both the finish button and the back area call this, so neither control closes the page until
     * the user has chosen paid or not paid.
     */
    void confirmPayment(){
        showDecisionMsgBox( "您已经支付了吗？", "尚未支付", "已经支付"
            , "如果离开此页面后再次进入此页面，会导致订单重新生成，所以请务必准确选择是否已经支付，以免影响您的短信到账进度。恶意点击将会导致账号异常。"
            , new ChoiceCallback() {
                @Override
                public void onConfirm(){
                    // The answer is stored right away, but the page finishes only when the
                    // follow-up box is dismissed.
                    app.savePreference("BANK_TRSED", "Y");
                    showMsgBox("您的订单正在处理", "系统将会尽快处理您的订单，请一分钟后刷新余额/短信数量，在短信到账前请勿重复进入此页面，以免多次生成订单，影响您的到账进度！", ()->finish());
                }

                @Override
                public void onCancel(){
                    app.savePreference("BANK_TRSED", "N");
                    // The request is sent without waiting for its result before the box is shown.
                    markNotBankPayed();
                    showMsgBox("您可以重新生成订单", "离开订单页面后请勿继续进行转账支付的操作，如果想继续以此方式支付，请重新进入此页面生成新的订单后再进行！", ()->finish());
                }
            }
        );
    }

    void markNotBankPayed(){
        // Sends an empty payload, and the callback does nothing with the result, whether it is
        // null, an error or a success.
        app.apiService.sendRequest(new CommonParam().setTrsCode("notBankPayed").setP(""), result->{
        });
    }

    /**
     * Recomputes the seconds left from app.expireDate on every call and stores them in
     * app.orderSecondsLeft.
     */
    public void refreshCountdown(){
        // Integer division truncates toward zero. 90,500 ms left gives 90 s. -500 ms gives 0,
        // which skips the expiry branch and shows the expired label in the else branch below,
        // without the notice.
        app.orderSecondsLeft = (app.expireDate.getTime() - (new Date()).getTime()) / 1000;
        // Once expired, the countdown stops, the label says so and the notice is shown once.
        if(app.orderSecondsLeft  < 0L){
            if(countDownTimer != null) countDownTimer.cancel();
            leftTimeView.setText("订单已失效！请重新生成订单后再支付！");
            showMsgBox("订单过期", "订单过期，请返回重新下单", ()->{
            });
            return;
        }
        runOnUiThread(()->{
            long t = app.orderSecondsLeft;
            if(t > 0L) {
                // Example: t = 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and seconds 3725 %
                // 60 = 5, shown as 1小时2分钟5秒.
                long hour = t / 3600L;
                long minute = (t - (hour * 60L * 60L)) / 60L;
                long seconds = t % 60L;
                leftTimeView.setText("剩余支付时间：" + hour + "小时" + minute + "分钟" + seconds + "秒");
            } else {
                leftTimeView.setText("订单已失效！请重新生成订单后再支付！");
            }
            // The amount, bank name, account and payee come from app state, not from this page.
            payAmountView.setText(app.payAmountText);
            bankNameView.setText(app.payBankName);
            bankAcctTextView.setText(app.payAccount);
            bankUserNameTextView.setText(app.payeeName);
            // Only the keys a, w and b set the tips; any other key leaves both tip views
            // unchanged.
            if ("a".equals(app.payChannel)) {
                transferTipsView.setText("支付宝订单已生成，此订单请勿使用微信转账。支付宝转账时请选择“2小时内到账”，如果“2小时内到账”不可选，请返回后选择其他方式转账。");
                payTipsView.setText(Html.fromHtml("请打开支付宝，依次点击<font size='35' color='#FF3333'>【首页->转账->转到银行卡】</font>填写以下转账信息，转账后返回<font color='#FF3333'>刷新即可立即到账</font>。"));
            }
            if ("w".equals(app.payChannel)) {
                transferTipsView.setText("微信订单已生成，此订单请勿使用支付宝转账。");
                payTipsView.setText(Html.fromHtml("请打开微信，依次点击<font size='35' color='#FF3333'>【我->支付->收付款->向银行卡转账】</font>填写以下转账信息，转账后返回<font color='#FF3333'>刷新即可立即到账</font>。"));
            }
            if ("b".equals(app.payChannel)) {
                transferTipsView.setText(Html.fromHtml("请使用网银手机APP或登录银行网站进行转账/汇款，此订单为网银订单，<font color='#FF3333'>请勿使用微信或支付宝转账。</font>"));
                payTipsView.setText(Html.fromHtml("<font size='35' color='#FF3333'>此方式支持任意银行的手机APP和网上银行。</font>填写以下转账信息，转账后返回<font color='#FF3333'>刷新即可立即到账</font>。"));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops further ticks so refreshCountdown no longer runs for a destroyed page.
        if(countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void setListener() {
        // 支付完成按钮
        finishPayButton.setOnClickListener(v -> confirmPayment());

        // 复制账号按钮
        copyBankAcctButton.setOnClickListener(v -> {
            // Copies from app state rather than from the label; refreshCountdown writes the same
            // field to the label each second.
            copyToClipboard("bankAcctTextView", app.payAccount);
            showTips("卡号已复制到粘贴板，长按粘贴即可");
        });

        // 复制姓名按钮
        copyBankUserNameButton.setOnClickListener(v -> {
            copyToClipboard("bankUserNameTextView", app.payeeName);
            showTips("收款人姓名已复制到粘贴板，长按粘贴即可");
        });

        // 复制金额按钮
        copyAmountButton.setOnClickListener(v -> {
            // Copies the shown text, which is app.payAmountText as set in refreshCountdown.
            copyToClipboard("payAmountTextView", payAmountView.getText().toString());
            showTips("金额已复制到粘贴板，长按粘贴即可");
        });

        // 返回按钮
        View backCL = findViewById(R.id.backCL);
        backCL.setOnClickListener(
            view -> confirmPayment()
        );
    }
}
