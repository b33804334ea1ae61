/*
 * Lets the user change the account phone number in two steps: request an SMS code for the new
 * number, then submit the number with that code. sendSmCode posts the number tagged
 * ",changePhoneNo" under sendSm. On success it disables the send button and starts a 100-second
 * SmsCountDownTimer. submitPhoneChange posts "number,code" under changePhoneNo and stores the
 * number the server returns. Both share the same null, network-error and error handling, and
 * onDestroy cancels the resend timer.
 */
package com.ixrilor.smsapp;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;

public class ChangePhoneNoActivity extends BaseActivity2{
    Button changeButton;
    Button sendSmButton;
    EditText phoneNoEditText;
    EditText smCodeEditText;
    /**
     * Assigned only after a code is sent successfully; null until then.
     */
    CountDownTimer resendTimer;

    @Override
    public int getLayoutId() {
        return R.layout.change_phone_no;
    }

    @Override
    public void initComponents() {
        changeButton = findViewById(R.id.changeButton);
        sendSmButton = findViewById(R.id.sendSmButton);
        phoneNoEditText = findViewById(R.id.phoneNoEditText);
        smCodeEditText = findViewById(R.id.smEditText);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    void submitPhoneChange(){
        showLoadingDlg();
        app.apiService.sendRequest(new CommonParam().setTrsCode("changePhoneNo")
                .setP((phoneNoEditText.getText().toString() + "," + smCodeEditText.getText().toString())), result->{
            if(result == null){
                showTips(app.timeoutMessage);
                dismissLoadingDlg();
                return;
            }else{
                if(app.isNetworkError(result)){
                    // Submitting uses ChangePhoneNoPageCallback, while sending a code uses
                    // ChangePhoneNoCallback.
                    app.signIn(new ChangePhoneNoPageCallback(this));
                    return;
                }

                if(result.errorOccurred()){
                    showTips(result.getException().getMessage());
                    dismissLoadingDlg();
                    return;
                }

                dismissLoadingDlg();
                // The saved number is the one the next sign-in uses.
                app.setPhoneNo((String) result.getR());

                showTips("号码更改成功");
            }
        });
    }

    void sendSmCode(){
        showLoadingDlg();
        // The part after the comma names the purpose of the code, matching the changePhoneNo code
        // used when submitting.
        app.apiService.sendRequest(new CommonParam().setTrsCode("sendSm").setP(phoneNoEditText.getText().toString() + ",changePhoneNo"), result->{
            if(result == null){
                showTips(app.timeoutMessage);
                dismissLoadingDlg();
                return;
            }else{
                if(app.isNetworkError(result)){
                    app.signIn(new ChangePhoneNoCallback(this));
                    return;
                }

                if(result.errorOccurred()){
                    showTips(result.getException().getMessage());
                    dismissLoadingDlg();
                    return;
                }

                dismissLoadingDlg();

                runOnUiThread(()->{
                    sendSmButton.setEnabled(false);
                    sendSmButton.setText("可在100秒后重发");
                    // 100000 ms with 1000 ms ticks matches the 100-second wait shown on the
                    // button.
                    resendTimer = new SmsCountDownTimer(this, 100000L, 1000L)
                            .start();
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        if(resendTimer != null){
            resendTimer.cancel();
            resendTimer = null;
        }
        super.onDestroy();
    }

    @Override
    public void setListener() {
        changeButton.setOnClickListener(v -> {
            // Both fields must be non-empty; unlike the send button, this has no length check on
            // the number.
            if(StringUtil.isEmpty(phoneNoEditText.getText().toString())
                    || StringUtil.isEmpty(smCodeEditText.getText().toString())
            ) {
                showTips("手机号和验证码必填");
            } else {
                submitPhoneChange();
            }
        });

        sendSmButton.setOnClickListener(v -> {
            // Rejects empty numbers and numbers shorter than 11 characters; longer input, such as
            // 12 characters, passes.
            if(StringUtil.isEmpty(phoneNoEditText.getText().toString())
                || phoneNoEditText.getText().toString().length() < 11
            ) {
                showTips("请填写正确手机号码");
            } else {
                sendSmCode();
            }
        });

        // 返回按钮
        View backCL = findViewById(R.id.backCL);
        backCL.setOnClickListener(
            view -> finishBack()
        );
    }
}
