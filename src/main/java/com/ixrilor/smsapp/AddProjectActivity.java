/*
 * Sets the project label held in app.projectLabel. The add button checks the typed text in order:
 * it must not be empty, must not contain 【 or 】, and must not equal either of two blocked names.
 * The first failed check shows a tip and stops. If all pass, the label is stored and a dialog
 * explains it; confirming the dialog closes the screen.
 */
package com.ixrilor.smsapp;

import android.widget.Button;
import android.widget.EditText;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;

public class AddProjectActivity extends BaseActivity2 {
    EditText labelEditText;
    Button addLabelButton;

    @Override
    public int getLayoutId() {
        return R.layout.add_project;
    }

    @Override
    public void initComponents() {
        setViewHeight(R.id.statusBar, getStatusBarHeight());
        labelEditText = findViewById(R.id.projLabelEditText);
        addLabelButton = findViewById(R.id.addProjLabelButton);
    }

    @Override
    public void setListener() {
        addLabelButton.setOnClickListener(v -> {
            if (StringUtil.isEmpty(labelEditText.getText().toString())) {
                showTips("请填写标签");
                return;
            }
            if (labelEditText.getText().toString().contains("【") || labelEditText.getText().toString().contains("】")) {
                showTips("标签不能包含符号“【”或者“】”");
                return;
            }
            // Only exact matches are blocked, so a label that merely contains one of these names
            // passes.
            if (labelEditText.getText().toString().equals("智码") || labelEditText.getText().toString().equals("智能接码")) {
                showTips("此项目不支持，请换个项目试试");
                return;
            }

            // The label goes into app.projectLabel. Per the dialog, incoming messages must contain it
            // to be received, and confirming closes this screen.
            app.projectLabel = labelEditText.getText().toString();
            showMsgBox("已设置", "请确保要接收的短信里包含“" + app.projectLabel + "”字样，否则接收不到验证码。如果设置错了请重新设置。", this::finish);
        });
        findViewById(R.id.backCL).setOnClickListener(_v -> finishBack());
    }
}
