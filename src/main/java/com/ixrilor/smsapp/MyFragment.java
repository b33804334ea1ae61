/*
 * Account menu screen: initComponents looks up the rows and labels, setListener attaches a click
 * handler to each row that opens another screen or a web page, and refresh updates the card
 * supplier label and the account phone number from app state. setListener and
 * refreshCardSupplierStatus dereference the views that initComponents finds, so initComponents has
 * to run before either. The cardApplyPending flag on app is shared with the card supplier row: it
 * gates the row's click and decides the label text.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.ixrilor.xy.DialogBaseActivity;

public class MyFragment extends DialogBaseActivity {
    ConstraintLayout accountMgrLayout;
    ConstraintLayout plantInKeyMgrLayout;
    ConstraintLayout devCenterLayout;
    ConstraintLayout buyRecordLayout;
    ConstraintLayout usedQuanQueryLayout;
    ConstraintLayout cardMechanJoinLayout;
    ConstraintLayout refundReplyLayout;
    ConstraintLayout jointPlatformLayout;
    ConstraintLayout aboutLayout;
    ConstraintLayout kefuLayout;
    ConstraintLayout privatePolicyLayout;
    ConstraintLayout inviteLayout;
    ConstraintLayout incomeProjsLayout;

    TextView cardSupplierStatusText;
    TextView accountText;

    @Override
    public void refresh() {
        // Only the supplier label and account text are redone; no other row changes on refresh.
        refreshCardSupplierStatus();
    }

    @Override
    public int getLayoutId() {
        return R.layout.my;
    }

    @Override
    public void initComponents() {
        incomeProjsLayout = findViewById(R.id.incomeProjsCL);
        inviteLayout = findViewById(R.id.inviteCL);
        privatePolicyLayout = findViewById(R.id.privatePolicyCL);
        kefuLayout = findViewById(R.id.kefuCL);
        aboutLayout = findViewById(R.id.aboutCL);

        accountText = findViewById(R.id.accountTextView);
        jointPlatformLayout = findViewById(R.id.jointPlateformCL);
        // textView94 is the label that refreshCardSupplierStatus and the supplier row's result
        // handler write.
        cardSupplierStatusText = findViewById(R.id.textView94);

        accountMgrLayout = findViewById(R.id.accountMgrCL);
        plantInKeyMgrLayout = findViewById(R.id.plantInKeyMgrCL);
        devCenterLayout = findViewById(R.id.devCenterCL);
        buyRecordLayout = findViewById(R.id.buyRecordCL);
        usedQuanQueryLayout = findViewById(R.id.usedQuanQueryCL);
        cardMechanJoinLayout = findViewById(R.id.cardMechanJionCL);
        refundReplyLayout = findViewById(R.id.refundReplyyCL);

        // This screen is exposed through app.myFragment.
        app.myFragment = this;
        // Sizes the statusBar view to the height getStatusBarHeight returns.
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    /**
     * Posted to the UI thread, so it can be called from any thread. It only ever sets the
     * pending-review label; it does not restore other text when cardApplyPending is false.
     */
    public void refreshCardSupplierStatus() {
        runOnUiThread(()->{
            if (app.cardApplyPending) {
                cardSupplierStatusText.setText("卡商加盟（申请审核中）");
            }
            // The account text is set on every call, whatever the pending flag holds; a null
            // phoneNo leaves the TextView empty.
            accountText.setText(app.phoneNo);
        });
    }

    @Override
    public void setListener() {
        // Opens a fixed web page through openUrl instead of an activity.
        incomeProjsLayout.setOnClickListener(view ->
                openUrl("http://www.site.example/incomeTools.html"));

        inviteLayout.setOnClickListener(view -> start(InviteActivity.class));

        privatePolicyLayout.setOnClickListener(view -> start(ZcRegsActivity.class));

        // The service row and the about row both open AboutActivity.
        kefuLayout.setOnClickListener(view -> start(AboutActivity.class));

        aboutLayout.setOnClickListener(view -> start(AboutActivity.class));

        // Both rows use startForResult with an empty handler, so whatever the opened screen
        // returns is ignored.
        accountMgrLayout.setOnClickListener(view -> startForResult(AccountSettingsActivity.class, param -> {}));
        plantInKeyMgrLayout.setOnClickListener(view -> startForResult(KeyPairGenTypeActivity.class, param -> {}));
        devCenterLayout.setOnClickListener(view -> start(DevCenterActivity.class));
        buyRecordLayout.setOnClickListener(view -> start(BuyRecordActivity.class));
        usedQuanQueryLayout.setOnClickListener(view -> start(UseQueryActivity.class));
        // While cardApplyPending is set, tapping does nothing. An "Applied" result sets it and the
        // label locally, without another server call.
        cardMechanJoinLayout.setOnClickListener(view -> {
            if (app.cardApplyPending) {
                return;
            }
            startForResult(CardSupplierActivity.class, param -> {
                // The literal is on the left, so a null value is simply treated as not applied and
                // changes nothing.
                if (!"Applied".equals(param.getValue())) {
                    return;
                }
                app.cardApplyPending = true;
                cardSupplierStatusText.setText("卡商加盟（申请审核中）");
            });
        });
        refundReplyLayout.setOnClickListener(view -> start(RefundApplyActivity.class));
        jointPlatformLayout.setOnClickListener(view -> start(PlantInActivity.class));
    }
}
