/*
 * Takes a private key and a public key typed by the user, and uploadKeyPair sends them
 * comma-joined to the server with trade code key3Party. Tapping save first checks that both fields
 * are filled, then disables the button and starts a KeyThirdPartyCountDownTimer, which onDestroy
 * cancels. After a timeout, a server error or a success, restoreGenKeyPairButton restores the save
 * caption. On a network error it is not called: sign-in is retried with KeyThirdPartyWebCallback
 * and the loading dialog stays up.
 */
package com.ixrilor.smsapp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;

import java.util.Random;

public class KeyThirdPartyActivity extends BaseActivity2 {
    EditText privateKeyEditText;
    EditText publicKeyEditText;
    Button genKeyPairButton, copyPublicKeyButton;
    CountDownTimer countDownTimer;

    @Override
    public void initComponents() {
        genKeyPairButton = findViewById(R.id.genKeyPairButton);
        privateKeyEditText = findViewById(R.id.privateKeyEditText);
        publicKeyEditText = findViewById(R.id.publicKeyEditText);
        copyPublicKeyButton = findViewById(R.id.copyPublicKeyButton);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.key_third_party;
    }

    void uploadKeyPair() {
        showLoadingDlg();
        // Example: a private key "a" and a public key "b" are sent as the single parameter "a,b".
        app.apiService.sendRequest(new CommonParam().setTrsCode("key3Party").setP(privateKeyEditText.getText().toString() + "," + publicKeyEditText.getText().toString()), result -> {
            if(result == null) {
                restoreGenKeyPairButton();
                showTips(app.timeoutMessage);
                dismissLoadingDlg();
                return;
            }
            if(app.isNetworkError(result)) { app.signIn(new KeyThirdPartyWebCallback(this)); return; }
            if(result.errorOccurred()) {
                // A server error shows a message box asking the user to use the built-in tool, not
                // the exception text.
                restoreGenKeyPairButton();
                showMsgBox("请使用自带工具设置密钥对", "经过长时间改进，自带工具设置密钥对功能已经完善，第三方工具设置的方式本平台即日起不再支持，请使用自带工具设置", () -> {
                });
                dismissLoadingDlg();
                return;
            }
            dismissLoadingDlg();
            restoreGenKeyPairButton();
            showTips("密钥对保存成功");
        });
    }

    /**
     * Posts to the UI thread because it is called from inside the request callback.
     */
    void restoreGenKeyPairButton() {
        runOnUiThread(() -> {
            genKeyPairButton.setText("保存至服务器");
            genKeyPairButton.setEnabled(true);
        });
    }

    @Override
    public void onDestroy() {
        // The timer is only created after a valid tap, so it can still be null here. Cancelling it
        // keeps pending ticks from reaching a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        super.onDestroy();
    }

    @Override
    public void setListener() {
        genKeyPairButton.setOnClickListener((v) -> {
            if (StringUtil.isEmpty(privateKeyEditText.getText().toString()) || StringUtil.isEmpty(publicKeyEditText.getText().toString())) {
                showTips("请填写要设置的密钥和公钥！");
                return;
            }
            genKeyPairButton.setText("验证密钥对…");
            genKeyPairButton.setEnabled(false);
            // The timer runs for a random 500 to 2499 ms (nextInt(2000) gives 0..1999, plus 500)
            // with a 1000 ms tick. The field keeps it so onDestroy can cancel it.
            runOnUiThread(() -> { countDownTimer = new KeyThirdPartyCountDownTimer(this, new Random().nextInt(2000) + 500, 1000L).start(); });
        });

        copyPublicKeyButton.setOnClickListener((v) -> {
            String tips;
            if (TextUtils.isEmpty(publicKeyEditText.getText())) {
                tips = "请先生成密钥对";
            } else {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("publicKey", publicKeyEditText.getText().toString());
                cm.setPrimaryClip(cd);
                tips = "公钥已经复制到粘贴板，可以凭此公钥将您的账户对接至其他平台。";
            }
            showTips(tips);
        });

        findViewById(R.id.backCL).setOnClickListener(v -> {
            finish(null);
        });
    }
}
