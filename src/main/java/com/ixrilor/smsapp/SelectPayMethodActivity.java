/*
 * Lets the user pick how to pay the current order, which is described by app.orderAmountFen,
 * app.orderNum and app.orderType. initData creates the WeChat API handle and fetches per-channel
 * status lines; options whose line is "N" are hidden. WeChat goes through getWXPayOrderInfo and
 * hands a PayReq to the WeChat SDK, and Alipay opens AlipayEntryActivity. Bank options request a
 * pay account via payAcctInfo, store the reply in app fields read by the next screen, and start
 * the matching screen. Each request treats a network error by signing in again with a callback
 * that carries the same request data.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixrilor.zc.alipay.AlipayEntryActivity;
import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ChoiceCallback;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.CommonResult;
import com.ixrilor.zctrs.GetWXPayOrderInfoParam;
import com.ixrilor.zctrs.GetWXPayOrderInfoResult;
import com.ixrilor.zctrs.ResultListener;

import java.math.BigDecimal;
import java.util.Date;

public class SelectPayMethodActivity extends BaseActivity2 {

	TextView amountTextView;
	protected ConstraintLayout wechatLayout;
	protected ConstraintLayout alipayLayout;
	protected ConstraintLayout unionpayLayout;
	protected ConstraintLayout yunshanfuLayout;
	/**
	 * Split from the channel-status reply and null until it arrives. Index 0 controls Alipay,
	 * index 1 WeChat, and index 6 both bank options.
	 */
	String[] payChannels;
	private IWXAPI wxApi;
	/**
	 * Counts taps on iuiuiCL. The post-increment compares the old value, so the eleventh tap,
	 * which sees 10, resets it to 0.
	 */
	private int clickCount = 0;
	/**
	 * Limits the Alipay fallback prompt to one showing per activity instance.
	 */
	int promptCount = 0;

	@Override
	public void initViews() {
		// The amount is converted from fen to yuan. Example: 1234 becomes 1234.00, and dividing by
		// 100 at scale 2 gives "12.34".
		String balanceStr = new BigDecimal(String.valueOf(app.orderAmountFen)).setScale(2, BigDecimal.ROUND_UP).divide(new BigDecimal("100"), 2, BigDecimal.ROUND_UP).toPlainString();
		amountTextView.setText("需支付: ¥".concat(balanceStr));
	}

	@Override
	public void setListener() {
		// Both bank layouts set channel "b" and request the "unionpay" method, so they behave the
		// same.
		unionpayLayout.setOnClickListener((v)->{
			app.payChannel = "b";
			checkBankTrsAndPay("unionpay");
		});

		yunshanfuLayout.setOnClickListener((v)->{
			app.payChannel = "b";
			checkBankTrsAndPay("unionpay");
		});

		wechatLayout.setOnClickListener((v)->{
			//微信支付
			GetWXPayOrderInfoParam param = new GetWXPayOrderInfoParam();
			param.setPayAmountFen(app.orderAmountFen);
			param.setNum(app.orderNum);
			param.setType(app.orderType);

			requestWxPayOrder(param);

		});

		alipayLayout.setOnClickListener((v)->{
			// Whatever AlipayEntryActivity returns, the fallback prompt is considered.
			startForResult(AlipayEntryActivity.class, (result) -> {
				showAlipayFallbackPrompt();
			});

		});



		findViewById(R.id.backCL).setOnClickListener((v)->{
			finishBack();
		});

	}

	void showAlipayFallbackPrompt() {
		// Returns early if the prompt was already shown or if the status reply disabled Alipay.
		if (promptCount > 0) {
			return;
		}
		if ("N".equals(payChannels[0])) {
			return;
		}

		promptCount++;

		showMsgBox("尚未支付成功？", "如果支付失败，您可以选择使用支付宝支付", ()->{
			// The dialog callback simulates a tap on the Alipay option, which reopens
			// AlipayEntryActivity.
			alipayLayout.performClick();
		});
	}

	/**
	 * A null result means a timeout. A network error signs in again and retries through
	 * WxPayOrderCallback, leaving the loading dialog up. Any other error shows its message.
	 * Success parses the JSON reply into the fields of a WeChat PayReq.
	 */
	void requestWxPayOrder(GetWXPayOrderInfoParam param) {
		showLoadingDlg();

		app.apiService.sendRequest(new CommonParam().setTrsCode("getWXPayOrderInfo").setP(new Gson().toJson(param)), new ResultListener() {
			@Override
			public void onResult(CommonResult result) {
				if (result == null) {
					showTips(app.timeoutMessage);
					dismissLoadingDlg();
				} else if (app.isNetworkError(result)) {
					app.signIn(new WxPayOrderCallback(SelectPayMethodActivity.this, param));
				} else if (result.errorOccurred()) {
					showTips(result.getException().getMessage());
					dismissLoadingDlg();
				} else {
					dismissLoadingDlg();
					GetWXPayOrderInfoResult orderInfo = new Gson().fromJson((String)result.getR(), GetWXPayOrderInfoResult.class);

					PayReq payReq = new PayReq();

					payReq.appId = orderInfo.getAppid();
					payReq.partnerId = orderInfo.getMch_id();
					payReq.prepayId = orderInfo.getPrepay_id();
					payReq.packageValue = orderInfo.getPackageValue();
					payReq.nonceStr = orderInfo.getNonce_str();
					payReq.timeStamp = orderInfo.getTimeStamp();
					payReq.sign = orderInfo.getSign();
					// The payment outcome is not awaited here; the fallback prompt follows right
					// after the request is handed off.
					wxApi.sendReq(payReq);


					showAlipayFallbackPrompt();

				}
			}
		});
	}

	@Override
	public void initComponents() {
		yunshanfuLayout = (ConstraintLayout)findViewById(R.id.yunshanfuCL);
		unionpayLayout = (ConstraintLayout)findViewById(R.id.unionpayCL);

		TextView alipayTitleTextView = (TextView)findViewById(R.id.alipayTextView);
		TextView wxpayTextView = (TextView)findViewById(R.id.wxpTextView);
		TextView ethTextView = (TextView)findViewById(R.id.ethDiscountTextView);

		findViewById(R.id.iuiuiCL).setOnClickListener((v)->{
			if (clickCount++ == 10) {
				clickCount = 0;
			}
		});



		setViewHeight(R.id.statusBar, getStatusBarHeight());
		wechatLayout = (ConstraintLayout)findViewById(R.id.wechatpayLayout);
		alipayLayout = (ConstraintLayout)findViewById(R.id.alipayLayout);

		amountTextView = (TextView)findViewById(R.id.payQuantityTextView);
	}

	@Override
	public void initData() {
		// app.wxAppId must be set before this screen's data is initialised.
		wxApi = WXAPIFactory.createWXAPI(this, app.wxAppId);

		loadPayChannels();
	}

	void loadPayChannels() {
		showLoadingDlg();

		app.apiService.sendRequest(new CommonParam().setTrsCode("getPayChannelStatus").setP(app.orderType), new ResultListener() {
			@Override
			public void onResult(CommonResult result) {
				if (result == null) {
					showTips(app.timeoutMessage);
					dismissLoadingDlg();
				} else if (app.isNetworkError(result)) {
					app.signIn(new SelectPayMethodCallback(SelectPayMethodActivity.this));
				} else if (result.errorOccurred()) {
					showTips(result.getException().getMessage());
					dismissLoadingDlg();
				} else {
					String payChannelStatus = (String)result.getR();
					// The reply has one status line per channel. applyChannelVisibility reads
					// index 6, so the reply needs at least seven lines.
					payChannels = payChannelStatus.split("\n");
					applyChannelVisibility();
					dismissLoadingDlg();
				}
			}
		});
	}

	public void applyChannelVisibility() {
		runOnUiThread(()-> {
			// Any value other than exactly "N" leaves the option visible.
			if ("N".equals(payChannels[0])) {
				alipayLayout.setVisibility(View.GONE);
			}

			if ("N".equals(payChannels[1])) {
				wechatLayout.setVisibility(View.GONE);
			}

			if ("N".equals(payChannels[6])) {
				unionpayLayout.setVisibility(View.GONE);
				yunshanfuLayout.setVisibility(View.GONE);
			}


		});
	}

	/**
	 * BANK_TRSED is "Y" after the user confirmed payment on ScanPayActivity. In that case a new
	 * order is requested only if the user confirms that the SMS arrived; otherwise only a waiting
	 * notice is shown. The preference is not reset here.
	 */
	void checkBankTrsAndPay(final String payMethod) {
		if ("Y".equals(app.getPreference("BANK_TRSED"))) {
			showDecisionMsgBox("您上次支付后，短信到账了吗？", "短信未到账", "短信已到账", "请务必准确选择短信是否已经到账，选择错误将影响到账情况！如果短信未到账请耐心等待，不要重复进入订单生成页面。", new ChoiceCallback() {
				@Override
				public void onConfirm() {
					requestPayAccount(payMethod);
				}

				@Override
				public void onCancel() {
					showMsgBox("请耐心等待", "系统正在核查订单信息，短信到账前请勿再次进入转账订单页面，否则将会影响您上次支付的到账进度", ()->{

					});
				}
			});
		} else {
			requestPayAccount(payMethod);
		}
	}

	void requestPayAccount(final String payMethod) {
		showLoadingDlg();

		// Comma-separated payload: amount in cents, quantity, order type and pay method.
		app.apiService.sendRequest(new CommonParam().setTrsCode("payAcctInfo").setP(app.orderAmountFen + "," + app.orderNum + "," + app.orderType + "," + payMethod), new ResultListener() {
			@Override
			public void onResult(CommonResult result) {
				if (result == null) {
					showTips(app.timeoutMessage);
					dismissLoadingDlg();
				} else if (app.isNetworkError(result)) {
					app.signIn(new SelectPayMethodUrlCallback(SelectPayMethodActivity.this, payMethod));
				} else if (result.errorOccurred()) {
					showTips(result.getException().getMessage());
					dismissLoadingDlg();
				} else {
					dismissLoadingDlg();
					String resultData = (String) result.getR();
					// The reply holds tab-separated fields: amount text, QR content, bank name, payee
					// and seconds until expiry.
					String[] resultTokens = resultData.split("\t");
					app.payAmountText = resultTokens[0];
					app.payAccount = resultTokens[1];
					app.payBankName = resultTokens[2];
					app.payeeName = resultTokens[3];
					app.orderSecondsLeft = Integer.parseInt(resultTokens[4]);	// loginTime表示：多少秒
					Date currDate = new Date();
					// Example: 900 seconds puts the expiry 900000 ms after the current time.
					currDate.setTime(currDate.getTime() + (app.orderSecondsLeft * 1000));
					app.expireDate = currDate;

					// The buttons in this screen pass only "unionpay", which opens
					// BankScanPayActivity. The other names are matched for callers that pass them.
					if (payMethod.equals("scanAli") || payMethod.equals("scanWx")) {
						startForResult(ScanPayActivity.class, result2 -> {
							showAlipayFallbackPrompt();
						});
					}

					if (payMethod.equals("bank") || payMethod.equals("bankAli") || payMethod.equals("bankWx")) {
						startForResult(BankTrsPayActivity.class, result2 -> {
							showAlipayFallbackPrompt();
						});
					}

					if (payMethod.equals("unionpay")) {
						startForResult(BankScanPayActivity.class, result2 -> {
							showAlipayFallbackPrompt();
						});
					}
				}
			}
		});

	}


	@Override
	public int getLayoutId() {
		return R.layout.select_pay_method;
	}
}
