/*
 * Shows the payment instructions for a scan-to-pay order: the amount to enter, a QR code, and a
 * live countdown to app.expireDate. All of these come from shared app fields that
 * SelectPayMethodActivity fills in from its order reply before starting this screen. initData uses
 * views looked up in initComponents. A CountDownTimer calls updateCountdown every second, and
 * onDestroy cancels that timer. The back area and the already-paid button both go through
 * askIfAlreadyPaid, which records the BANK_TRSED preference that SelectPayMethodActivity checks on
 * the next bank payment.
 */
package com.ixrilor.smsapp;

import android.graphics.Bitmap;
import android.os.CountDownTimer;
import android.text.Html;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilor.qr.QrCodeEncoder;
import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ChoiceCallback;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.CommonResult;
import com.ixrilor.zctrs.ResultListener;

import java.util.Date;

public class ScanPayActivity extends BaseActivity2 {
	ImageView qrImageView;
	Button copyAmountButton;
	TextView payAmountTextView;
	TextView leftTimeTextView;
	private CountDownTimer countDownTimer;
	Button alreadyPaidButton;

	@Override
	public void initData() {

		// Marks in preferences that this payment page was entered.
		app.savePreference("ENTER_BANK_TRS_PAY", "Y");

		String payMethod = "";
		// Only "a" selects the Alipay wording; any other value, null included, selects the WeChat
		// wording.
		if ("a".equals(app.payChannel)) {
			payMethod = "支付宝";
		} else {
			payMethod = "微信";
		}
		payAmountTextView.setText(Html.fromHtml("1.截图后用" + payMethod + "扫码，转账金额准确填写：" + "<font size='30' color='#FF3333'>" + app.payAmountText
				+ "（请务必准确填写此金额！否则无法及时到账！）</font>"));

		// The QR code carries app.payAccount as filled in by the last order reply, drawn at 400x400
		// pixels.
		Bitmap bitmap = QrCodeEncoder.encodeToBitmap(app.payAccount, 400, 400, null);
		// runOnUiThread runs the call at once when already on the UI thread, and otherwise posts
		// it there.
		runOnUiThread(()->qrImageView.setImageBitmap(bitmap));

		// Effectively endless timer ticking once per second to refresh the remaining time
		countDownTimer = new CountDownTimer(10_000_000_000_000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				updateCountdown();
			}

			@Override
			public void onFinish() {
				// Clearing the field makes the null check in onDestroy skip a second cancel.
				runOnUiThread(() -> {
					countDownTimer.cancel();
					countDownTimer = null;
				});
			}
		}.start();

		// The callback is empty, so dismissing this notice only closes it.
		showMsgBox("请使用" + payMethod + "支付", "您选择了使用" + payMethod + "方式进行支付，请使用" + payMethod + "支付！如果需要使用其他方式，请返回重新选择支付方式，否则将会影响到账。", ()->{});
	}

	@Override
	public void setListener() {

		// Copies the same amount as the tap on the amount text, only under a different clipboard
		// label.
		copyAmountButton.setOnClickListener((v)->{
			copyToClipboard("AMOUNT", app.payAmountText);
			showTips("待付金额已复制到粘贴板");
		});

		// The back area asks about payment instead of simply finishing, so leaving this way always
		// records BANK_TRSED.
		findViewById(R.id.backCL).setOnClickListener((v) -> {
			askIfAlreadyPaid();
		});

		alreadyPaidButton.setOnClickListener((v) -> {
			askIfAlreadyPaid();
		});

		payAmountTextView.setOnClickListener((v)->{
			copyToClipboard("scanPayAmount", app.payAmountText);
			showTips("待付金额已复制到粘贴板");
		});

	}

	@Override
	public void initComponents() {
		alreadyPaidButton = (Button) findViewById(R.id.alreadyPaidButton);
		leftTimeTextView = (TextView) findViewById(R.id.leftTimeTextView);
		copyAmountButton = (Button) findViewById(R.id.copyAmountButton);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
		qrImageView = (ImageView)findViewById(R.id.alipayQrImageView);
		payAmountTextView = (TextView)findViewById(R.id.payAmountTextView);
	}

	@Override
	public int getLayoutId() {
		return R.layout.scan_pay;
	}


	/**
	 * The confirm path stores BANK_TRSED "Y". The cancel path stores "N" and reports to the
	 * server. Both finish the activity only after their follow-up notice is dismissed.
	 */
	void askIfAlreadyPaid() {
		showDecisionMsgBox("您已经支付了吗？", "尚未支付", "已经支付", "如果离开此页面后再次进入此页面，会导致订单重新生成，所以请务必准确选择是否已经支付，以免影响您的短信到账进度。恶意点击将会导致账号异常。", new ChoiceCallback() {
			@Override
			public void onConfirm() {
				app.savePreference("BANK_TRSED", "Y");
				showMsgBox("您的订单正在处理", "系统将会尽快处理您的订单，请一分钟后刷新余额/短信数量，在短信到账前请勿重复进入此页面，以免多次生成订单，影响您的到账进度！", ()->{
					finish();
				});
			}

			@Override
			public void onCancel() {
				app.savePreference("BANK_TRSED", "N");
				notifyBankNotPayed();
				showMsgBox("您可以重新生成订单", "离开订单页面后请勿继续进行转账支付的操作，如果想继续以此方式支付，请重新进入此页面生成新的订单后再进行！", ()->{
					finish();
				});
			}
		});
	}

	void notifyBankNotPayed() {
		// Fire-and-forget: the empty payload is sent and the empty listener ignores every reply,
		// errors included.
		app.apiService.sendRequest(new CommonParam().setTrsCode("notBankPayed").setP(""), new ResultListener() {
			@Override
			public void onResult(CommonResult result) {
			}
		});
	}

	public void updateCountdown() {
		// Whole seconds left until app.expireDate; a negative value stops the countdown and shows
		// the notice once, and zero or less shows the expired text.
		app.orderSecondsLeft = (app.expireDate.getTime() - (new Date()).getTime()) / 1000;

		if (app.orderSecondsLeft < 0) {
			countDownTimer.cancel();
			showMsgBox("订单过期", "订单过期，请返回重新下单", ()->{});
		}

		runOnUiThread(() -> {
			if (app.orderSecondsLeft > 0) {
				// Example: 3725 seconds gives 1 hour, (3725 − 3600) / 60 = 2 minutes and 3725 % 60
				// = 5 seconds.
				long hours = app.orderSecondsLeft / 3600;
				long minutes = (app.orderSecondsLeft - hours * 60 * 60) / 60;
				long seconds = app.orderSecondsLeft % 60;
				leftTimeTextView.setText("请在以下时间内完成支付，如果超时，请返回重新生成订单：" + "\n\n"
						+ hours + "小时" + minutes + "分钟" + seconds + "秒");
			} else {
				leftTimeTextView.setText("订单已失效！请重新生成订单后再支付！");
			}

		});
	}

	@Override
	protected void onDestroy() {
		// The field may already be null if onFinish ran.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		super.onDestroy();
	}
}
