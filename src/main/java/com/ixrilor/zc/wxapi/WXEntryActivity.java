/*
 * Takes the WeChat SDK's login-authorization response and binds the returned code to the account
 * through the app's api service. viewCreated creates and registers the IWXAPI and hands it the
 * launching intent, and onNewIntent does the same for later intents, so onResp can only arrive
 * after viewCreated. A successful bind refreshes base info before closing, and a network-error
 * result signs in again with a WXBindCallback that repeats the bind.
 */
package com.ixrilor.zc.wxapi;

import android.content.Intent;
import android.widget.ImageView;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.smsapp.R;
import com.ixrilor.zctrs.CommonParam;

public class WXEntryActivity extends BaseActivity2 implements IWXAPIEventHandler {

    /**
     * Sends the "bindWxAcct" request with the auth code as its payload; a null result is handled
     * in the same way as a network failure.
     */
    void bindWxAcct(String authCode) {
        app.apiService.sendRequest(new CommonParam().setTrsCode("bindWxAcct").setP(authCode), result -> {
            if (result == null) {
                showTips(app.networkErrorMsg);
                dismissLoadingDlg();
            } else {
                // On a network error the app signs in again, and the WXBindCallback then resends
                // this same request with the same code; other errors show their message and
                // dismiss the dialog.
                if (app.isNetworkError(result)) {
                    app.signIn(new WXBindCallback(this, authCode));
                } else if (result.errorOccurred()) {
                    showTips(result.getException().getMessage());
                    dismissLoadingDlg();
                } else {
                    // The activity closes only after queryBaseInfo calls back.
                    app.queryBaseInfo(result1 -> finish());
                }
            }
        });
    }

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
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only auth responses are handled here; any other response type is ignored and leaves the
        // page open.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // A cancelled or denied authorization has no code to bind: the page just closes.
            if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                finish();
                return;
            }
            bindWxAcct(((SendAuth.Resp) resp).code);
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
