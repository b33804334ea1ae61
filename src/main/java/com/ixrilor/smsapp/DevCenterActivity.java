/*
 * Developer hub screen. It shows whether an application is pending through the shared
 * app.devApplyPending flag, opens DevApplyActivity for a result, and links to DocumentsActivity.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

public class DevCenterActivity extends BaseActivity2 {
    ConstraintLayout devPInLayout, devDocLayout;
    TextView devApplyText;

    @Override
    public void refreshData() {
        // Only sets the pending label; when the flag is false the label is not reset.
        if (app.devApplyPending) {
            devApplyText.setText("开发者申请（申请审核中）");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dev_center;
    }

    @Override
    public void initComponents() {
        devApplyText = findViewById(R.id.devApplyTextView);
        devPInLayout = findViewById(R.id.devPInCL);
        devDocLayout = findViewById(R.id.devDocCL);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        devPInLayout.setOnClickListener((v)->{
            // While a request is pending, a tip blocks a second application.
            if (app.devApplyPending) {
                showTips("申请审核中");
                return;
            }

            startForResult(DevApplyActivity.class, (w)->{
                // Only the "Applied" value returned by DevApplyActivity marks the application
                // pending; backing out leaves the state unchanged.
                if (!"Applied".equals(w.getValue())) return;

                // The flag is kept on app so it outlives this screen, and refreshData reads it
                // again.
                app.devApplyPending = true;
                devApplyText.setText("开发者申请（申请审核中）");
                showTips("申请已提交，我们会尽快审核并通知您审核结果。请关注邮件并根据邮件步骤进行操作。");
            });
        });

        devDocLayout.setOnClickListener((v)->{
            start(DocumentsActivity.class);
        });

        findViewById(R.id.backCL).setOnClickListener((v)->{
            finishBack();
        });
    }
}
