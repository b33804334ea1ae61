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
        deleteAccountLayout = (ConstraintLayout) findView(R.id.deleteCL);
        privatePolicyLayout = (ConstraintLayout) findView(R.id.privatePolicyCL);
        adsLayout = (ConstraintLayout) findView(R.id.adsCL);
        aboutLayout = (ConstraintLayout) findView(R.id.aboutCL);
        accountText = (TextView) findView(R.id.accountTextView);
        jointPlateformLayout = (ConstraintLayout) findView(R.id.jointPlateformCL);
        cardSupplierStatusText = (TextView) findView(R.id.textView94);
        accountMgrLayout = (ConstraintLayout) findView(R.id.accountMgrCL);
        plantInKeyMgrLayout = (ConstraintLayout) findView(R.id.plantInKeyMgrCL);
        devCenterLayout = (ConstraintLayout) findView(R.id.devCenterCL);
        buyRecordLayout = (ConstraintLayout) findView(R.id.buyRecordCL);
        usedQuanQueryLayout = (ConstraintLayout) findView(R.id.usedQuanQueryCL);
        cardMechanJoinLayout = (ConstraintLayout) findView(R.id.cardMechanJionCL);
        refundReplyLayout = (ConstraintLayout) findView(R.id.refundReplyyCL);
        app.coverFourPage = this;
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void initData() {
        refreshAccountInfo();
    }

    public void refreshAccountInfo() {
        runOnUi(() -> {
            if (app.cardSupplierApplied)
                cardSupplierStatusText.setText("卡商加盟（申请审核中）");

            accountText.setText(app.account);
        });
    }

    int clickCount = 0;
    @Override
    public void setListener() {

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
            openActivity(PrivatePolicyActivity.class);
        });

        adsLayout.setOnClickListener(v -> {
            openActivity(AdsManagerActivity.class);
        });

        aboutLayout.setOnClickListener(v -> {
            openActivity(AboutActivity.class);
        });

        accountMgrLayout.setOnClickListener(v -> {
            openActivityForResult(AccountSettingsActivity.class, result -> {
            });
        });

        plantInKeyMgrLayout.setOnClickListener(v -> {
            openActivityForResult(KeyPairGenTypeActivity.class, result -> {
            });
        });

        devCenterLayout.setOnClickListener(v -> {
            openActivity(DevCenterActivity.class);
        });

        buyRecordLayout.setOnClickListener(v -> {
            openActivity(BuyRecordActivity.class);
        });

        usedQuanQueryLayout.setOnClickListener(v -> {
            openActivity(UseQueryActivity.class);
        });

        cardMechanJoinLayout.setOnClickListener(v -> {
            if (app.cardSupplierApplied) {
                return;
            }

            openActivityForResult(CardSupplierActivity.class, result -> {
                if ("Applied".equals(result.getValue())) {
                    app.cardSupplierApplied = true;
                    cardSupplierStatusText.setText("卡商加盟（申请审核中）");
                }
            });
        });

        refundReplyLayout.setOnClickListener(v -> {
           openActivity(RefundApplyActivity.class);
        });

        jointPlateformLayout.setOnClickListener(v -> {
           openActivity(PlantInActivity.class);
        });
    }
}
