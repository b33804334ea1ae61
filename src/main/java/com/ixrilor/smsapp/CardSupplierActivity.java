package com.ixrilor.smsapp;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ResultParam;
import com.ixrilor.zctrs.CommonParam;

/**
 * Collects three required fields and sends them as one join application.
 */
public class CardSupplierActivity extends BaseActivity2{
    Button joinButton;
    EditText firstEditText;
    EditText secondEditText;
    EditText thirdEditText;

    @Override
    public int getLayoutId() {
        return R.layout.card_supplier;
    }

    @Override
    public void initComponents() {
        firstEditText = findViewById(R.id.editText);
        secondEditText = findViewById(R.id.editText11);
        thirdEditText = findViewById(R.id.editText2);
        joinButton = findViewById(R.id.joinButton);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    void submitApply(){
        showLoadingDlg();
        // The trsCode string is sent exactly as written; the server matches on it.
        app.apiService.sendRequest(new CommonParam().setTrsCode("cardJionApply")
            .setP((firstEditText.getText().toString() + "\t" + secondEditText.getText().toString() + "\t" + thirdEditText.getText().toString()))
            , result->{
                if(result == null){
                    showTips(app.timeoutMessage);
                    dismissLoadingDlg();
                    return;
                }else{
                    if(app.isNetworkError(result)){
                        app.signIn(new CardSupplierCallback(this));
                        return;
                    }

                    if(result.errorOccurred()){
                        showTips(result.getException().getMessage());
                        dismissLoadingDlg();
                        return;
                    }

                    dismissLoadingDlg();

                    // "Applied" is handed back to the page that opened this one, so it can tell a
                    // sent application from a plain back.
                    ResultParam rp = new ResultParam();
                    rp.setValue("Applied");
                    finish(rp);
                }
            }
        );
    }

    @Override
    public void setListener() {
        joinButton.setOnClickListener(v -> {
            // All three fields must be non-empty before anything is sent.
            if(TextUtils.isEmpty(firstEditText.getText()) || TextUtils.isEmpty(secondEditText.getText()) || TextUtils.isEmpty(thirdEditText.getText())) {
                    showTips("请填写所有申请信息");
            } else {
                submitApply();
            }
        });

        // 返回按钮
        View backCL = findViewById(R.id.backCL);
        backCL.setOnClickListener(
            view -> finishBack()
        );
    }
}
