/*
 * Runs the account settings screen: Alipay binding, opening the phone number and password screens,
 * and signing out. Binding is a chain. startAlipayAuth fetches auth info from the server and
 * passes the returned string to AlipayAuthorizer. On success the auth code goes to
 * bindAlipayAccount, which posts it and sets app.alipayBound so that refreshAlipayLabel shows the
 * rebind text. Each request callback treats a null result as a timeout and a network error as a
 * cue to sign in again with a retry object; any other error has its message shown.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;
import android.widget.Button;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.zc.alipay.auth.AlipayAuthorizer;
import com.ixrilor.zctrs.CommonParam;

public class AccountSettingsActivity extends BaseActivity2 {
    ConstraintLayout alipayBindLayout, modifyPhoneNoLayout, modifyPasswordLayout;
    Button signOutButton;
    TextView alipayBindText;

    /**
     * Shows the loading dialog before the request. Every failure branch except the network-error
     * one dismisses it, and the success path dismisses it before the authorizer opens.
     */
    void startAlipayAuth() {
        showLoadingDlg();
        app.apiService.sendRequest(new CommonParam().setTrsCode("alipayAuthInfo"), rs -> {
            if (rs == null) {
                showTips(app.timeoutMessage);
                dismissLoadingDlg();
                return;
            }
            // The loading dialog is left up on a network error, and a retry object is handed to
            // signIn instead.
            if (app.isNetworkError(rs)) {
                app.signIn(new AccountSettingsReloadCallback(this));
                return;
            }
            if (rs.errorOccurred()) {
                showTips(rs.getException().getMessage());
                dismissLoadingDlg();
                return;
            }

            dismissLoadingDlg();
            // rs.getR() is cast to String and used as the authorizer's info; a result of any other
            // type throws ClassCastException here.
            AlipayAuthorizer.authorize((String) rs.getR(), this, authResult -> {
                if (authResult.isSuccess()) {
                    bindAlipayAccount(authResult.getAuthCode());
                } else {
                    showTips("支付宝授权失败");
                }
            });
        });
    }

    /**
     * AccountSettingsWebCallback keeps authCode so a retry sends the same code.
     */
    void bindAlipayAccount(String authCode) {
        showLoadingDlg();
        app.apiService.sendRequest(new CommonParam().setTrsCode("bindAlipayAccount").setP(authCode), rs -> {
            if (rs == null) {
                showTips(app.timeoutMessage);
                dismissLoadingDlg();
                return;
            }
            if (app.isNetworkError(rs)) {
                app.signIn(new AccountSettingsWebCallback(this, authCode));
                return;
            }
            if (rs.errorOccurred()) {
                showTips(rs.getException().getMessage());
                dismissLoadingDlg();
                return;
            }

            dismissLoadingDlg();
            // alipayBound is the flag read by refreshAlipayLabel, so setting it switches the
            // label text.
            app.alipayBound = true;
            refreshAlipayLabel();
        });
    }

    @Override
    public void refreshData() {
        // Only redraws the label from app.alipayBound; no request is made.
        refreshAlipayLabel();
    }

    @Override
    public int getLayoutId() {
        return R.layout.account_settings;
    }

    @Override
    public void initComponents() {
        alipayBindText = findViewById(R.id.acctBindTextView);
        alipayBindLayout = findViewById(R.id.alipayAccBindCL);
        modifyPasswordLayout = findViewById(R.id.modifyPasswordCL);
        modifyPhoneNoLayout = findViewById(R.id.modifyPhoneNoCL);
        signOutButton = findViewById(R.id.signOutButton);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    public void refreshAlipayLabel() {
        // Posted to the UI thread because it also runs from the bind request's callback, not only
        // from refreshData.
        runOnUiThread(() -> {
            alipayBindText.setText(app.alipayBound ? "更换支付宝授权" : "支付宝授权");
        });
    }

    @Override
    public void setListener() {
        alipayBindLayout.setOnClickListener(v -> startAlipayAuth());
        modifyPhoneNoLayout.setOnClickListener(v -> {
            start(ChangePhoneNoActivity.class);
        });
        modifyPasswordLayout.setOnClickListener(v -> {
            // The result callback is empty, so nothing on this screen changes when the password
            // screen returns.
            startForResult(ModifyPasswordActivity.class, resp -> {

            });
        });
        signOutButton.setOnClickListener(v -> {
            // The sign-out reply is ignored. The local session is reset and the saved password
            // removed at once, without waiting for the server.
            app.apiService.sendRequest(new CommonParam().setTrsCode("signOut"), rs -> {
            });
            app.resetSession();
            app.removePreference("password");
            // Opens sign-in first, then asks the app to refresh its activities, and only then
            // closes this screen.
            runOnUiThread(() -> {
                start(SignInActivity.class);
                app.refreshActivities();
                finish();
            });
        });
        findViewById(R.id.backCL).setOnClickListener(_v -> finishBack());
    }
}
