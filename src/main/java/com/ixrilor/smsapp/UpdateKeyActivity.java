/*
 * Resets the account's key pair. The reset button opens a decision box whose UpdateKeySaveListener
 * handles the answer. saveKeyPairToServer sends a saveKeyPair request, shows the returned keys and
 * stores them in preferences under keys ending with app.phoneNo. It then calls app.queryBaseInfo
 * before closing the loading dialog. After a successful save the reset button hides and the copy
 * button appears.
 */
package com.ixrilor.smsapp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.zctrs.CommonParam;

public class UpdateKeyActivity extends BaseActivity2 {

    Button genKeyPairButton;
    Button copyPublicKeyButton;
    EditText privateKeyEditText;
    EditText publicKeyEditText;


    @Override
    public int getLayoutId() {
        return R.layout.update_key;
    }

    @Override
    public void initComponents() {
        genKeyPairButton = findViewById(R.id.genKeyPairButton);
        privateKeyEditText = findViewById(R.id.privateKeyEditText);
        publicKeyEditText = findViewById(R.id.publicKeyEditText);
        copyPublicKeyButton = findViewById(R.id.copyPublicKeyButton);

        // Start state: reset button shown, copy button hidden; saveKeyPairToServer swaps them
        // after a successful save.
        genKeyPairButton.setVisibility(View.VISIBLE);
        copyPublicKeyButton.setVisibility(View.GONE);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {

        // The reset only proceeds through UpdateKeySaveListener after the user answers the
        // decision box.
        genKeyPairButton.setOnClickListener(v ->

                showDecisionMsgBox("确定重置？", "密钥重置后您的密钥对将会发生改变，但不会影响您已对接平台的使用，如果禁止已对接平台使用，只需在对接项目列表里删除对应项目即可。", new UpdateKeySaveListener(this)));

        copyPublicKeyButton.setOnClickListener(v -> {

            String msg;

            // With no public key yet, the user is told to generate one instead of copying.
            if(TextUtils.isEmpty(publicKeyEditText.getText())) {
                msg = "请先生成密钥对";
            }
            else {
                ClipboardManager myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip = ClipData.newPlainText("publicKey", publicKeyEditText.getText().toString());
                myClipboard.setPrimaryClip(myClip);

                msg = "公钥已经复制到粘贴板，可以凭此公钥将您的账户对接至其他平台。";
            }

            showTips(msg);
        });

        // Closes with a null result for the caller.
        findViewById(R.id.backCL).setOnClickListener(v -> finish(null));
    }

    /**
     * The loading dialog opened here closes on the null and error paths and in the queryBaseInfo
     * callback; the network-error path hands control to app.signIn with UpdateKeyWebCallback and
     * leaves it open.
     */
    void saveKeyPairToServer() {

        showLoadingDlg();

        app.apiService.sendRequest(new CommonParam().setTrsCode("saveKeyPair"), result -> {

            if(result == null) {
                // 网络连接错误
                showTips("网络连接错误，请稍后重试");
                dismissLoadingDlg();
                return;
            }

            if(app.isNetworkError(result)) {

                app.signIn(new UpdateKeyWebCallback(this));
                return;
            }

            if(result.errorOccurred()) {
                // 显示错误信息
                showTips(result.getException().getMessage());

                // Relabels and re-enables the button on the UI thread so the user can try the save
                // again.
                runOnUiThread(() -> {
                    genKeyPairButton.setText("保存至服务器");
                    genKeyPairButton.setEnabled(true);
                });

                dismissLoadingDlg();
                return;
            }

            // R must hold at least three tab-separated fields: [0] key time, [1] public key, [2]
            // private key, e.g. "t\tpub\tpriv".
            String[] arrayR = ((String) result.getR()).split("\t");

            runOnUiThread(() -> {
                genKeyPairButton.setVisibility(View.GONE);
                copyPublicKeyButton.setVisibility(View.VISIBLE);

                privateKeyEditText.setText(arrayR[2]);
                publicKeyEditText.setText(arrayR[1]);
            });

            // 保存密钥信息
            app.savePreference("privateKey" + app.phoneNo, arrayR[2]);
            app.savePreference("publicKey" + app.phoneNo, arrayR[1]);
            app.savePreference("keyTime" + app.phoneNo, arrayR[0]);

            // The loading dialog closes when queryBaseInfo answers; the success tip shows when it
            // answers "OK", else the failure is shown.
            app.queryBaseInfo(response -> {
                dismissLoadingDlg();
                if(response != null && "OK".equals(response.getR())) {
                    showTips("密钥对已保存至服务器");
                } else {
                    // A null response shows the timeout message; otherwise the response's
                    // exception message is shown.
                    showTips(response == null ? app.timeoutMessage : response.getException().getMessage());
                }
            });

        });
    }
}
