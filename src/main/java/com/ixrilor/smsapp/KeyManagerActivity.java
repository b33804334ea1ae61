/*
 * Shows the signed-in account's key pair and lets the user create one on the server, reveal the
 * private key after a warning, copy the public key or move on to key update. initComponents picks
 * which button is visible from the app's keyPairSet, keyFromThirdParty and isScanning flags.
 * viewCreated then fills the fields from preferences keyed by phone number, or calls loadKeyPair
 * when the cached keyTime differs from app.keyTime. loadKeyPair and saveKeyPair send requests
 * through app.apiService and sign in again with a callback on a network error. Both write the
 * returned keys back into those preferences, so the next visit can use the cache.
 */
package com.ixrilor.smsapp;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;

public class KeyManagerActivity extends BaseActivity2 {
    EditText privateKeyEditText;
    EditText publicKeyEditText;
    TextView showHideTextView, modifyKeyTextView;
    Button genKeyPairButton, copyPublicKeyButton;

    @Override
    public void initComponents() {
        showHideTextView = findViewById(R.id.showHideTextView);
        // The tag records whether the private key is shown. The click listener casts it to
        // boolean, so it must hold a Boolean before any tap.
        showHideTextView.setTag(false);
        modifyKeyTextView = findViewById(R.id.modifyKeyTextView);
        genKeyPairButton = findViewById(R.id.genKeyPairButton);
        privateKeyEditText = findViewById(R.id.privateKeyEditText);
        publicKeyEditText = findViewById(R.id.publicKeyEditText);
        copyPublicKeyButton = findViewById(R.id.copyPublicKeyButton);
        // A pair set by this app only needs copying. Otherwise (no pair yet, or one from a
        // third-party tool) the generate button is offered instead.
        if(app.keyPairSet && !app.keyFromThirdParty) {
            genKeyPairButton.setVisibility(View.GONE);
            copyPublicKeyButton.setVisibility(View.VISIBLE);
        } else {
            genKeyPairButton.setVisibility(View.VISIBLE);
            copyPublicKeyButton.setVisibility(View.GONE);
            // When isScanning is set, both key fields become editable and the button is relabelled
            // as saving to the server.
            if(app.isScanning) {
                privateKeyEditText.setFocusable(true);
                privateKeyEditText.setFocusableInTouchMode(true);
                publicKeyEditText.setFocusable(true);
                publicKeyEditText.setFocusableInTouchMode(true);
                genKeyPairButton.setText("保存至服务器");
            }
        }
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.key_manager;
    }

    @Override
    public void viewCreated() {
        super.viewCreated();

        // Without a pair nothing is loaded, so the public key field stays empty and
        // modifyKeyTextView's listener will not open the update screen.
        if(app.keyPairSet) {
            // The locally cached key pair is only used while its key time matches the server's
            if(StringUtil.isNotEmpty(app.getPreference("privateKey" + app.phoneNo)) &&
                    StringUtil.isNotEmpty(app.getPreference("keyTime" + app.phoneNo)) &&
                    app.keyTime == Long.parseLong(app.getPreference("keyTime" + app.phoneNo))) {
                privateKeyEditText.setText(app.getPreference("privateKey" + app.phoneNo));
                publicKeyEditText.setText(app.getPreference("publicKey" + app.phoneNo));
            } else {
                // The copy button stays disabled with a loading label until loadKeyPair's callback
                // re-enables it and restores its copy caption.
                copyPublicKeyButton.setText("加载中…");
                copyPublicKeyButton.setEnabled(false);
                loadKeyPair();
            }
        }
    }

    /**
     * Fetches the pair with trade code getKeyPair; the R value is read as the private key, a
     * comma, then the public key. A null result counts as a timeout. A network error hands off to
     * app.signIn with KeyManagerWebCallback and leaves the loading dialog up. Any other error
     * shows its exception message.
     */
    void loadKeyPair() {
        showLoadingDlg();
        app.apiService.sendRequest(new CommonParam().setTrsCode("getKeyPair"), result -> {
            if(result == null) {
                showTips(app.timeoutMessage);
                dismissLoadingDlg();
                return;
            }
            if(app.isNetworkError(result)) { app.signIn(new KeyManagerWebCallback(this)); return; }
            if(result.errorOccurred()) {
                showTips(result.getException().getMessage());
                dismissLoadingDlg();
                return;
            }

            dismissLoadingDlg();
            // Example: an R of "abc,xyz" gives keyArr[0] = "abc", stored and shown as the private
            // key, and keyArr[1] = "xyz" as the public key.
            String[] keyArr = ((String) result.getR()).split(",");
            app.savePreference("privateKey"+app.phoneNo, keyArr[0]);
            app.savePreference("publicKey"+app.phoneNo, keyArr[1]);
            // View changes go through runOnUiThread so they run on the main thread whatever thread
            // delivers the callback.
            runOnUiThread(() -> {
                showHideTextView.setVisibility(View.VISIBLE);
                privateKeyEditText.setText(keyArr[0]);
                publicKeyEditText.setText(keyArr[1]);
                copyPublicKeyButton.setEnabled(true);
                copyPublicKeyButton.setText("复制公钥");
            });
        });
    }

    /**
     * Asks the server, with trade code saveKeyPair, for a pair and stores what it returns. On a
     * server error the generate button gets its save caption back and is re-enabled. A network
     * error signs in again with KeyManagerReloadCallback.
     */
    void saveKeyPair() {
        showLoadingDlg();
        app.apiService.sendRequest(new CommonParam().setTrsCode("saveKeyPair"), result -> {
            if(result == null) {
                showTips("网络连接错误，请稍后重试");
                dismissLoadingDlg();
                return;
            }
            if(app.isNetworkError(result)) { app.signIn(new KeyManagerReloadCallback(this)); return; }
            if(result.errorOccurred()) {
                showTips(result.getException().getMessage());
                runOnUiThread(() -> {
                    genKeyPairButton.setText("保存至服务器");
                    genKeyPairButton.setEnabled(true);
                });
                dismissLoadingDlg();
                return;
            }

            // The reply is tab-separated. Example: "T\tPUB\tPRIV" gives keyArr[0] = T, saved as
            // keyTime, keyArr[1] = PUB as the public key and keyArr[2] = PRIV as the private key.
            String[] keyArr = ((String) result.getR()).split("\t");
            runOnUiThread(() -> {
                genKeyPairButton.setVisibility(View.GONE);
                copyPublicKeyButton.setVisibility(View.VISIBLE);
                privateKeyEditText.setText(keyArr[2]);
                publicKeyEditText.setText(keyArr[1]);
                showHideTextView.setVisibility(View.VISIBLE);
            });
            app.savePreference("privateKey"+app.phoneNo, keyArr[2]);
            app.savePreference("publicKey"+app.phoneNo, keyArr[1]);
            // viewCreated compares this keyTime with app.keyTime to decide whether the cached
            // pair can be shown.
            app.savePreference("keyTime"+app.phoneNo, keyArr[0]);

            // The loading dialog is dismissed when the base info query answers; the saved tip shows
            // when it answers "OK", else the failure is shown.
            app.queryBaseInfo(baseInfoResult -> {
                dismissLoadingDlg();
                if(baseInfoResult != null && "OK".equals(baseInfoResult.getR())) {
                    showTips("密钥对已保存至服务器");
                } else {
                    showTips(baseInfoResult == null ? app.timeoutMessage : baseInfoResult.getException().getMessage());
                }
            });
        });
    }

    @Override
    public void setListener() {
        showHideTextView.setOnClickListener((v) -> {
            // A true tag means the key is visible, so this branch hides it. Showing it again goes
            // through a confirmation box whose KeyManagerToggleListener is given this activity.
            if((boolean) showHideTextView.getTag()) {
                showHideTextView.setTag(false);
                showHideTextView.setText("显示密钥↓");
                privateKeyEditText.setVisibility(View.INVISIBLE);
            } else {
                showDecisionMsgBox("请确保操作环境安全", "请确保周围无人，以免您的密钥会被泄露。如果存在异常，请及时更新重置密钥。", new KeyManagerToggleListener(this));
            }
        });
        modifyKeyTextView.setOnClickListener((v) -> {
            // An empty public key field means no pair is loaded, so the update screen is not
            // opened.
            if(StringUtil.isEmpty(publicKeyEditText.getText().toString())) { showTips("密钥对尚未设置"); return; }
            // Finishing here takes this screen off the back stack once UpdateKeyActivity is
            // started.
            start(UpdateKeyActivity.class); finish();
        });
        genKeyPairButton.setOnClickListener((v) -> {
            // Disabling the button stops repeat taps from sending a second saveKeyPair while one
            // is pending; the server-error path in saveKeyPair re-enables it.
            genKeyPairButton.setText("正在保存…");
            genKeyPairButton.setEnabled(false);
            saveKeyPair();
        });
        copyPublicKeyButton.setOnClickListener((v) -> {
            String tips;
            // TextUtils.isEmpty treats null and zero-length text alike, so an empty field yields a
            // hint instead of an empty clip.
            if(TextUtils.isEmpty(publicKeyEditText.getText())) { tips = "请先生成密钥对"; }
            else {
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData cd = ClipData.newPlainText("publicKey", publicKeyEditText.getText().toString());
                cm.setPrimaryClip(cd);
                tips = "公钥已经复制到粘贴板，可以凭此公钥将您的账户对接至其他平台。";
            }
            showTips(tips);
        });
        findViewById(R.id.backCL).setOnClickListener(v -> { finish(null); });
    }
}
