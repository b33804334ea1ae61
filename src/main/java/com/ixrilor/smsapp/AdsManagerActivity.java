/*
 * Form for publishing an ad. Each refresh shows app.adBalance and clears the URL and content
 * inputs. Publishing needs both inputs filled and a balance above 5. The two inputs are then sent
 * as one parameter joined by a newline.
 */
package com.ixrilor.smsapp;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;

public class AdsManagerActivity extends BaseActivity2 {
    Button publishButton, urlButton;
    EditText urlEdit, contentEdit;
    TextView balanceText;

    @Override
    public void refreshData() {
        refreshForm();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ads_manager;
    }

    @Override
    public void initComponents() {
        publishButton = findViewById(R.id.button2);
        urlButton = findViewById(R.id.button);
        balanceText = findViewById(R.id.textView38);
        urlEdit = findViewById(R.id.editText4);
        contentEdit = findViewById(R.id.editText9);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    public void refreshForm() {
        runOnUiThread(() -> {
            // app.adBalance is shown as the balance and parsed as a float below; a non-numeric value
            // makes the parse throw.
            balanceText.setText(app.adBalance);
            urlEdit.setText("");
            contentEdit.setText("");
        });
    }

    @Override
    public void setListener() {
        publishButton.setOnClickListener(v -> {
            if (StringUtil.isEmpty(urlEdit.getText().toString()) || StringUtil.isEmpty(contentEdit.getText().toString())) {
                showTips("请输入URL");
                return;
            }
            // A balance of exactly 5 is refused too: 5.0 fails and 5.01 passes.
            if (Float.parseFloat(app.adBalance) <= 5.0f) {
                showTips("您的广告账户余额不足5元，暂不可发布/更新广告");
                return;
            }

            // The callback shows the success dialog whatever rs holds.
            app.apiService.sendRequest(new CommonParam().setTrsCode("publishAd").setP(urlEdit.getText().toString() + "\n" + contentEdit.getText().toString()), rs -> {
                showMsgBox("广告发布成功", "您发布的广告会被随机投放，如果含有违规内容被多次举报，我们将撤销此广告", () -> {

                });
            });
        });
        urlButton.setOnClickListener(v -> {
            // Only sets app.orderType to a; nothing is opened from this screen.
            app.orderType = "a";
        });
        findViewById(R.id.backCL).setOnClickListener(_v -> finishBack());
    }
}
