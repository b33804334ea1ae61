/*
 * Signs the user in with a phone number and password, both prefilled from stored values. It sends
 * a signIn8 request whose tab-separated payload holds the phone, password, device brand,
 * ANDROID_ID and version code. On success it stores the credentials, hands the reply to
 * app.applyServerInfo and finishes. The back button is disabled through disableBackButton, and
 * links open the privacy policy, sign-up and password-change screens.
 */
package com.ixrilor.smsapp;

import android.os.Build;
import android.provider.Settings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.xy.web.ErrorType;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.CommonResult;
import com.ixrilor.zctrs.ResultListener;

public class SignInActivity extends BaseActivity2 {
	CheckBox agreeCheckBox;
	TextView privatePolicyTextView;

	EditText phoneEditText;
	EditText passwordEditText;
	Button signInButton;
	TextView newAccountTextView;
	TextView forgotPasswordTextView;

	@Override
	public void initViews() {
		disableBackButton();
	}

	@Override
	public void initData() {
		if (!StringUtil.isEmpty(app.getPhoneNo())) {
			phoneEditText.setText(app.getPhoneNo());
		}

		if (!StringUtil.isEmpty(app.getPassword())) {
			passwordEditText.setText(app.getPassword());
		}
	}

	@Override
	public void setListener() {
		privatePolicyTextView.setOnClickListener((view)->{
			start(PrivatePolicyActivity.class);
		});

		newAccountTextView.setOnClickListener((v)->{
			startForResult(SignUpActivity.class, (data)->{
				// A non-null result that handleResult does not consume is taken as the new phone
				// number.
				if (data != null && data.getValue() != null && !handleResult(data)) {
					phoneEditText.setText((String)data.getValue());
				}
			});
		});

		forgotPasswordTextView.setOnClickListener((v)->{
			// The result of the password screen is ignored.
			startForResult(ModifyPasswordActivity.class, (data)->{
			});
		});

		signInButton.setOnClickListener((v)->{
			// The agreement check comes before the empty-field checks, so it is reported first.
			if (!agreeCheckBox.isChecked()) {
				showTips("尚未同意《用户协议和隐私政策》");
				return;
			}

			String phoneNo = phoneEditText.getText().toString();
			String password = passwordEditText.getText().toString();

			if (StringUtil.isEmpty(phoneNo)) {
				showTips("请输入手机号");
				return;
			}

			if (StringUtil.isEmpty(password)) {
				showTips("请输入密码");
				return;
			}

			signIn(phoneNo, password);
		});
	}

	@Override
	public void initComponents() {
		agreeCheckBox = (CheckBox)findViewById(R.id.agreeCheckBox);
		privatePolicyTextView = (TextView)findViewById(R.id.privatePolicyTextView);

		signInButton = (Button)findViewById(R.id.signInButton);
		phoneEditText = (EditText)findViewById(R.id.phoneNoEditText);
		passwordEditText = (EditText)findViewById(R.id.passwordEditText);
		newAccountTextView = (TextView)findViewById(R.id.newAccountTextView);
		forgotPasswordTextView = (TextView)findViewById(R.id.forgotPasswordTextView);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	@Override
	public int getLayoutId() {
		return R.layout.signin;
	}

	void signIn(String phoneNo, String password) {
		// A failure to show the loading dialog is only logged, so the request is still sent.
		try {
			showLoadingDlg();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		app.apiService.sendRequest(new CommonParam().setTrsCode("signIn8").setP(phoneNo + "\t" + password + "\t" + Build.BRAND + "\t" + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID) + "\t" + getVerCode()), new ResultListener() {
			@Override
			public void onResult(CommonResult result) {
				// The dialog is dismissed first, so it closes in every branch.
				dismissLoadingDlg();

				if (result == null) {
					showMsgBox("登录失败", "可能是服务器在升级，或您的网络连接不正常，请重试或稍后再试", ()->{
					});
				} else if (result.getException() != null && ErrorType.UNKNOWN_EXCEPTION.getException().getMessage().equals(result.getException().getMessage())) {
					//服务器在解析数据时出现错误
					showMsgBox("登录失败", "可能是服务器解析数据出现了错误，请联系客服询问情况", ()->{
					});
				} else if (result.errorOccurred()) {
					showMsgBox("登录失败", result.getException().getMessage(), ()->{
					});
				} else {
					// Storing the credentials lets initData prefill both fields on the next visit.
					app.setPhoneNo(phoneNo);
					app.setPassword(password);
					app.phoneNo = phoneNo;

					String serverInfoData = (String)result.getR();

					app.applyServerInfo(serverInfoData);

					finish();
				}
			}
		});
	}
}
