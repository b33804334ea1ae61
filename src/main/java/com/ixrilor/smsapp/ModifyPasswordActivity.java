/*
 * Resets an account password with an SMS code. The user first requests a code, which disables the
 * send button behind a countdown. They then submit the phone number, new password and code in one
 * request. Both requests show a loading dialog and clear it on every outcome, and a null result is
 * treated as a timeout. A successful reset closes the screen.
 */
package com.ixrilor.smsapp;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.CommonResult;

public class ModifyPasswordActivity extends BaseActivity2 {

	/**
	 * Held so onDestroy can cancel the running countdown; it stays null until a code has been
	 * sent.
	 */
	CountDownTimer smCountDown;

	EditText phoneNoEditText;
	EditText passwordEditText;
	EditText smEditText;
	Button signUpButton;
	Button sendSmButton;

	void sendSm(String phoneNo) {
		showLoadingDlg();
		// The parameter is the phone number and the fixed word resetPassword joined by a comma,
		// e.g. 123 gives "123,resetPassword".
		app.apiService.sendRequest(new CommonParam().setTrsCode("sendSm")
				.setP(phoneNo + ",resetPassword"), (CommonResult result) -> {
			if (result == null) {
				showTips(app.timeoutMessage);
				dismissLoadingDlg();
				return;
			} else if (result.errorOccurred()) {
				showTips(result.getException().getMessage());
				dismissLoadingDlg();
				return;
			}
			dismissLoadingDlg();
			// View changes are posted to the UI thread. The 100000 ms timer ticks every 1000 ms,
			// which matches the 100 seconds in the button text.
			runOnUiThread(() -> {
				sendSmButton.setEnabled(false);
				sendSmButton.setText("可在100秒后重发");
				smCountDown = new ModifyPasswordCountDownTimer(this, 100000, 1000)
						.start();
			});
		});
	}

	void submitReset(String phoneNo, String password, String smCode) {
		showLoadingDlg();
		// The three fields are joined with tabs in the order phone, password, code, e.g. 123, pw
		// and 4567 become "123\tpw\t4567".
		app.apiService.sendRequest(new CommonParam().setTrsCode("resetPassword")
				.setP(phoneNo + "\t" + password + "\t" + smCode),
				(CommonResult result) -> {
					if (result == null) {
						showTips(app.timeoutMessage);
						dismissLoadingDlg();
						return;
					} else if (result.errorOccurred()) {
						showTips(result.getException().getMessage());
						dismissLoadingDlg();
						return;
					}
					dismissLoadingDlg();
					finish();
				});
	}

	@Override
	public void fillViews() {
		// A known phone number is filled in and locked, so both the code request and the reset use
		// that number.
		if (StringUtil.isNotEmpty(app.phoneNo)) {
			phoneNoEditText.setText(app.phoneNo);
			phoneNoEditText.setEnabled(false);
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.modify_password;
	}

	@Override
	public void initComponents() {
		TextView tv = (TextView) findViewById(R.id.titleTextView);
		phoneNoEditText = (EditText) findViewById(R.id.phoneNoEditText);
		passwordEditText = (EditText) findViewById(R.id.passwordEditText);
		smEditText = (EditText) findViewById(R.id.smEditText);
		signUpButton = (Button) findViewById(R.id.signUpButton);
		sendSmButton = (Button) findViewById(R.id.sendSmButton);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	@Override
	protected void onDestroy() {
		// Cancelling here stops the timer from touching views after the activity is gone.
		if (smCountDown != null) {
			smCountDown.cancel();
			smCountDown = null;
		}
		super.onDestroy();
	}

	@Override
	public void setListener() {
		this.signUpButton.setOnClickListener((View v) -> {
			String phoneNo = phoneNoEditText.getText().toString();
			String password = passwordEditText.getText().toString();
			String smCode = smEditText.getText().toString();
			String tpInfo;
			// Fields are checked in the order phone, password, code. Only the first empty one is
			// reported, and nothing is sent.
			if (StringUtil.isEmpty(phoneNo)) {
				tpInfo = "请输入手机号";
			} else if (TextUtils.isEmpty(password)) {
				tpInfo = "请输入密码";
			} else if (TextUtils.isEmpty(smCode)) {
				tpInfo = "请输入手机验证码";
			} else {
				submitReset(phoneNo, password, smCode);
				return;
			}
			showTips(tpInfo);
		});

		this.sendSmButton.setOnClickListener((View v) -> {
			String phoneNo = phoneNoEditText.getText().toString();
			// Only the phone field is needed to request a code.
			if (StringUtil.isEmpty(phoneNo)) {
				showTips("请输入手机号");
				return;
			}
			sendSm(phoneNo);
		});

		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}

}
