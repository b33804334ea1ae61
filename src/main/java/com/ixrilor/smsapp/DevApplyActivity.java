/*
 * Collects six developer-application fields and sends them to the server as one tab-separated
 * ckEthPay-style request with trs code devApply. On success the screen closes with the result
 * value "Applied", which DevCenterActivity's result handler checks before it marks the application
 * pending. When the view is created, a message box appears saying the user is already a developer.
 */
package com.ixrilor.smsapp;

import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ResultParam;
import com.ixrilor.zctrs.CommonParam;

public class DevApplyActivity extends BaseActivity2 {
    EditText companyEditText, phoneEditText, emailEditText, idCardEditText;
    EditText contactEditText, projNameEditText;
    Button applyButton;

    @Override
    public int getLayoutId() {
        return R.layout.dev_apply;
    }

    @Override
    public void initComponents() {
        companyEditText = (EditText)findViewById(R.id.editText5);
        phoneEditText = (EditText)findViewById(R.id.editText8);
        emailEditText = (EditText)findViewById(R.id.editText7);
        idCardEditText = (EditText)findViewById(R.id.editText6);
        contactEditText = (EditText)findViewById(R.id.contactEditText);
        projNameEditText = (EditText)findViewById(R.id.projNameEditText);
        applyButton = findViewById(R.id.devApplyButton);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    void submitApply() {
        showLoadingDlg();
        // Fields are joined with tabs in this fixed order: project name, contact, company, ID
        // card, email, phone.
        app.apiService.sendRequest(new CommonParam().setTrsCode("devApply").setP(projNameEditText.getText().toString() + "\t" + contactEditText.getText().toString() + "\t" + companyEditText.getText().toString() + "\t" + idCardEditText.getText().toString() + "\t" + emailEditText.getText().toString() + "\t" + phoneEditText.getText().toString()), (result)-> {
            // A null result counts as a network failure: the tip shows, the dialog closes and the
            // form stays open for another try.
            if (null == result) {
                showTips(app.networkErrorMsg);
                dismissLoadingDlg();
                return;
            }
            // For this kind of error the app signs in again with a DevApplyCallback instead of
            // failing, and the loading dialog is left up.
            if (app.isNetworkError(result)) {
                app.signIn(new DevApplyCallback(this));
                return;
            }
            // A server-side error shows the exception's message as the tip.
            if (result.errorOccurred()) {
                showTips(result.getException().getMessage());
                dismissLoadingDlg();
                return;
            }
            dismissLoadingDlg();

            // DevCenterActivity only acts on the exact value "Applied"; any other value makes it
            // ignore the result.
            ResultParam w = new ResultParam();
            w.setValue("Applied");
            finish(w);
        });
    }

    @Override
    public void setListener() {
        applyButton.setOnClickListener((v)->{
            // Every field must be non-empty. TextUtils.isEmpty treats only null or zero length as
            // empty, so whitespace-only input passes.
            if (TextUtils.isEmpty(projNameEditText.getText()) || TextUtils.isEmpty(contactEditText.getText()) || TextUtils.isEmpty(companyEditText.getText()) || TextUtils.isEmpty(idCardEditText.getText()) || TextUtils.isEmpty(emailEditText.getText()) || TextUtils.isEmpty(phoneEditText.getText())) {
                showTips("请填写所有必要申请信息");
                return;
            }

            submitApply();
        });
        findViewById(R.id.backCL).setOnClickListener((v)->{
            finishBack();
        });
    }

    @Override
    public void viewCreated() {
        super.viewCreated();

        // Each time the view is created, a box says the user is already a developer by default and
        // can use the batch API directly. Its callback is empty, so closing it leaves the form as
        // it is.
        showMsgBox("您已是开发者", "新版本不需要用户自行申请开发者，用户默认已是开发者，直接使用批量业务接口API即可", ()->{
        });
    }
}
