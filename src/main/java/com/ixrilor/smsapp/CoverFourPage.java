/*
 * Account and settings screen. Each row is a clickable layout that opens the matching screen on
 * tap, and the labels show the phone number and card-supplier application state held on the shared
 * app object. The page registers itself as app.coverFourPage so code holding app can reach it.
 * Account deletion takes three taps, and its progress lives in clickCount, which
 * IncrementCountCallback raises each time a confirmation dialog is confirmed.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.ixrilor.xy.DialogBaseActivity;

public class CoverFourPage extends DialogBaseActivity {
    ConstraintLayout accountMgrLayout;
    ConstraintLayout plantInKeyMgrLayout;
    ConstraintLayout devCenterLayout;
    ConstraintLayout buyRecordLayout;
    ConstraintLayout usedQuanQueryLayout;
    ConstraintLayout cardMechanJoinLayout;
    ConstraintLayout refundReplyLayout;
    ConstraintLayout jointPlateformLayout;
    ConstraintLayout aboutLayout;
    ConstraintLayout adsLayout;
    ConstraintLayout privatePolicyLayout;
    ConstraintLayout deleteAccountLayout;
    TextView cardSupplierStatusText;
    TextView accountText;
    @Override
    public int getLayoutId() {
        return R.layout.cover4;
    }

    @Override
    public void initComponents() {
        deleteAccountLayout = (ConstraintLayout) findViewById(R.id.deleteCL);
        privatePolicyLayout = (ConstraintLayout) findViewById(R.id.privatePolicyCL);
        adsLayout = (ConstraintLayout) findViewById(R.id.adsCL);
        aboutLayout = (ConstraintLayout) findViewById(R.id.aboutCL);
        accountText = (TextView) findViewById(R.id.accountTextView);
        jointPlateformLayout = (ConstraintLayout) findViewById(R.id.jointPlateformCL);
        // textView94 is the card-supplier row label; it switches to the pending-review wording
        // once an application is recorded.
        cardSupplierStatusText = (TextView) findViewById(R.id.textView94);
        accountMgrLayout = (ConstraintLayout) findViewById(R.id.accountMgrCL);
        plantInKeyMgrLayout = (ConstraintLayout) findViewById(R.id.plantInKeyMgrCL);
        devCenterLayout = (ConstraintLayout) findViewById(R.id.devCenterCL);
        buyRecordLayout = (ConstraintLayout) findViewById(R.id.buyRecordCL);
        usedQuanQueryLayout = (ConstraintLayout) findViewById(R.id.usedQuanQueryCL);
        cardMechanJoinLayout = (ConstraintLayout) findViewById(R.id.cardMechanJionCL);
        refundReplyLayout = (ConstraintLayout) findViewById(R.id.refundReplyyCL);
        app.coverFourPage = this;
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void initData() {
        refreshAccountInfo();
    }

    public void refreshAccountInfo() {
        // The body runs through runOnUiThread, so callers on any thread can refresh the labels;
        // this method only ever switches the card label to the pending text, never back.
        runOnUiThread(() -> {
            if (app.cardApplyPending)
                cardSupplierStatusText.setText("卡商加盟（申请审核中）");

            accountText.setText(app.phoneNo);
        });
    }

    /**
     * Package-private so IncrementCountCallback can raise it; nothing in this class resets it, so
     * deletion progress lasts for the life of this instance.
     */
    int clickCount = 0;
    @Override
    public void setListener() {

        // Trace: the first tap shows the dialog numbered 0, and confirming makes clickCount 1; the
        // second tap shows 1, and confirming makes it 2; from the third tap on, the default branch
        // shows the deletion-requested notice, whose callback does nothing.
        deleteAccountLayout.setOnClickListener(v -> {
            switch (clickCount) {
                case 0:
                case 1: {
                    showAlertDialog("确定注销？（" + clickCount + "）", "用户注销后将会彻底删除用户信息并不可恢复，如果确定注销请返回后再次点击“账户注销”", new IncrementCountCallback(this));
                    break;
                }
                default: {
                    if (clickCount > 1)
                        showAlertDialog("已申请注销", "您的账户即将被注销，数据会彻底删除，我们会在2小时内以短信的方式通知您", () -> {
                        });
                }
            }

        });

        privatePolicyLayout.setOnClickListener(v -> {
            start(PrivatePolicyActivity.class);
        });

        adsLayout.setOnClickListener(v -> {
            start(AdsManagerActivity.class);
        });

        aboutLayout.setOnClickListener(v -> {
            start(AboutActivity.class);
        });

        accountMgrLayout.setOnClickListener(v -> {
            startForResult(AccountSettingsActivity.class, result -> {
            });
        });

        plantInKeyMgrLayout.setOnClickListener(v -> {
            startForResult(KeyPairGenTypeActivity.class, result -> {
            });
        });

        devCenterLayout.setOnClickListener(v -> {
            start(DevCenterActivity.class);
        });

        buyRecordLayout.setOnClickListener(v -> {
            start(BuyRecordActivity.class);
        });

        usedQuanQueryLayout.setOnClickListener(v -> {
            start(UseQueryActivity.class);
        });

        cardMechanJoinLayout.setOnClickListener(v -> {
            // While an application is pending the row ignores taps, so the supplier form cannot be
            // reopened.
            if (app.cardApplyPending) {
                return;
            }

            // Only a result value equal to "Applied" sets the pending flag and switches the label;
            // any other result leaves both unchanged.
            startForResult(CardSupplierActivity.class, result -> {
                if ("Applied".equals(result.getValue())) {
                    app.cardApplyPending = true;
                    cardSupplierStatusText.setText("卡商加盟（申请审核中）");
                }
            });
        });

        refundReplyLayout.setOnClickListener(v -> {
           start(RefundApplyActivity.class);
        });

        jointPlateformLayout.setOnClickListener(v -> {
           start(PlantInActivity.class);
        });
    }
}
