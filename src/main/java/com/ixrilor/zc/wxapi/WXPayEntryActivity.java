/*
 * Shows the WeChat pay screen and turns the SDK's payment response into a tip and the
 * app.paySucceeded flag before closing. As in WXEntryActivity, viewCreated creates and registers
 * the IWXAPI and passes it the starting intent, and onNewIntent replaces the intent and passes the
 * new one as well.
 */
package com.ixrilor.zc.wxapi;

import android.content.Intent;
import android.widget.ImageView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.smsapp.R;

public class WXPayEntryActivity extends BaseActivity2 implements IWXAPIEventHandler {
	@Override
	public int getLayoutId() {
		return R.layout.pay;
	}

	@Override
	public void initComponents() {
		payLogoImageView = findViewById(R.id.payLogoImageView);
		payLogoImageView.setBackgroundResource(R.drawable.wxpay_logo);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}
	
	@Override
	public void onReq(BaseReq req) {
		// Incoming requests from WeChat are only stored through setParam, with no reply sent.
		setParam(req);
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				showTips("支付成功");
				app.paySucceeded = true;
			} else {
				String s = "支付失败: ";
				// ERR_COMM is reported as an error, and every other non-OK code, not only a
				// cancel, is shown as cancelled by the user.
				if (resp.errCode == BaseResp.ErrCode.ERR_COMM)
					s += "支付遇到错误。";
				else
					s += "用户取消。";
				showTips(s);
			}
			// Closes after any pay response, whether it succeeded or not; other response types
			// leave the screen open.
			finish();
		}
	}

	@Override
	public void setListener() {
		findViewById(R.id.backCL).setOnClickListener(v -> finish(null));
	}

	@Override
	public void viewCreated() {
		api = WXAPIFactory.createWXAPI(this, app.wxAppId);
		api.registerApp(app.wxAppId);
		api.handleIntent(getIntent(), this);
	}

	private IWXAPI api;
	protected ImageView payLogoImageView;
}
