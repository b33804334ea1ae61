/*
 * Shows the user's withdrawable reward and pays it out through a "withdraw" request, which needs a
 * bound WeChat account. Without one, it starts WeChat authorization through the WeChat SDK
 * instead. After a successful withdrawal, base info is queried again and a message box closes the
 * screen.
 */
package com.ixrilor.smsapp;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.CommonResult;

public class RefundApplyActivity extends BaseActivity2 {

	Button refundButton;
	TextView amountTextView;

	private IWXAPI wxApi;

	@Override
	public void fillViews() {
		amountTextView.setText(app.reward);
	}

	@Override
	public void initData() {
		// Created here and used only by requestWxAuth, so initData must run before authorization
		// is requested.
		wxApi = WXAPIFactory.createWXAPI(this, app.wxAppId);
	}

	@Override
	public int getLayoutId() {
		return R.layout.refund_apply;
	}

	@Override
	public void initComponents() {
		amountTextView = (TextView) findViewById(R.id.amountTextView);
		refundButton = (Button) findViewById(R.id.refundButton);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	void requestWxAuth() {
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The state field is the current time in milliseconds, so each request carries a different
		// value.
		req.state = String.valueOf(System.currentTimeMillis());
		wxApi.sendReq(req);
	}

	void withdraw() {
		showLoadingDlg();
		app.apiService.sendRequest(new CommonParam().setTrsCode("withdraw"),
				(CommonResult result) -> {
					if (result == null) {
						showTips(app.timeoutMessage);
						dismissLoadingDlg();
						return;
					} else if (app.isNetworkError(result)) {
						app.signIn(new RefundApplyCallback(this));
						return;
					} else if (result.errorOccurred()) {
						showTips(result.getException().getMessage());
						dismissLoadingDlg();
						return;
					}
					// Base info is queried again before the success box appears, whatever that
					// query returns. Confirming the box finishes the screen.
					app.queryBaseInfo((CommonResult r) -> {
						dismissLoadingDlg();
						showMsgBox("提现成功",
								"您可以继续推广赚取奖励金，每推广1个人可赚取30%的奖励哦。奖励金可立即提现到账。",
								this::finish);
					});
				});
	}

	@Override
	public void setListener() {
		this.refundButton.setOnClickListener((View v) -> {
			// app.reward must parse as a number. Zero or negative amounts stop here.
			float balance = Float.parseFloat(app.reward);
			if (balance <= 0f) {
				showTips("可提现金额为0");
				return;
			}
			// When app.wxBound is false, the user is sent to WeChat authorization instead of
			// withdrawing.
			if (!app.wxBound) {
				showMsgBox("即将打开微信", "当前只可提现至微信，请先绑定微信", this::requestWxAuth);
				return;
			}
			withdraw();
		});

		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}
}
