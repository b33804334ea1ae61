/*
 * Collects a contact name, a contact phone and a card source, and sends them as one tab-joined
 * application under the cardJionApply code. The join button submits only when all three fields are
 * non-empty. On success the page finishes with a ResultParam valued "Applied" for its caller. On a
 * network error it signs in again with CardSupplierCallback.
 */
package com.ixrilor.smsapp;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ResultParam;
import com.ixrilor.zctrs.CommonParam;

public class CardSupplierActivity extends BaseActivity2{
    Button joinButton;
    EditText contactNameEditText;
    EditText contactPhoneEditText;
    EditText cardSourceEditText;

    @Override
    public int getLayoutId() {
        return R.layout.card_supplier;
    }

    @Override
    public void initComponents() {
        // The view ids don't follow the field names: editText holds the name, editText11 the phone
        // and editText2 the card source.
        contactNameEditText = findViewById(R.id.editText);
        contactPhoneEditText = findViewById(R.id.editText11);
        cardSourceEditText = findViewById(R.id.editText2);
        joinButton = findViewById(R.id.joinButton);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    void submitApply(){
        showLoadingDlg();
        // Field order in the payload is name, phone, source, separated by tab characters.
        app.apiService.sendRequest(new CommonParam().setTrsCode("cardJionApply")
            .setP((contactNameEditText.getText().toString() + "\t" + contactPhoneEditText.getText().toString() + "\t" + cardSourceEditText.getText().toString()))
            , result->{
                if(result == null){
                    showTips(app.timeoutMessage);
                    dismissLoadingDlg();
                    return;
                }else{
                    if(app.isNetworkError(result)){
                        // The loading dialog stays up; the sign-in callback takes over from here.
                        app.signIn(new CardSupplierCallback(this));
                        return;
                    }

                    if(result.errorOccurred()){
                        showTips(result.getException().getMessage());
                        dismissLoadingDlg();
                        return;
                    }

                    dismissLoadingDlg();

                    ResultParam rp = new ResultParam();
                    // The caller receives "Applied" as the result when this page finishes.
                    rp.setValue("Applied");
                    finish(rp);
                }
            }
        );
    }

    @Override
    public void setListener() {
        joinButton.setOnClickListener(v -> {
            // A field counts as filled once it has any character, including only spaces.
            if(TextUtils.isEmpty(contactNameEditText.getText()) || TextUtils.isEmpty(contactPhoneEditText.getText()) || TextUtils.isEmpty(cardSourceEditText.getText())) {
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
