/*
 * Shows an amount to pay and lets the user copy it, go on to a scan-pay screen, or open Alipay on
 * a QR link. initData and setListener both use views bound in initComponents. The amount is read
 * once into payAmount and reused by the copy action and both warning dialogs. Each payment route
 * first shows a dialog about the note and exact amount, and goes on only from its confirm
 * callback.
 */
package com.ixrilor.smsapp;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

public class AliTransferActivity extends BaseActivity2 {

    TextView payAmountTextView, payTipsTextView;
    Button startAlipayAppButton, scanPayButton;
    /**
     * Order amount cached in initData; the click handlers read this copy rather than asking app
     * again.
     */
    String payAmount;

    @Override
    public void initData() {
        payAmount = app.getOrderAmountText();
        payAmountTextView.setText(String.format("%s (点击复制)", String.format("待支付金额：¥%s", payAmount)));
        // The layout's tip text is a template: PHONENO becomes app.phoneNo and AMOUNT the amount,
        // so with amount 12.50 the text "pay AMOUNT" reads "pay 12.50".
        payTipsTextView.setText(payTipsTextView.getText().toString().replace("PHONENO", app.phoneNo).replace("AMOUNT", payAmount));
    }

    @Override
    public int getLayoutId() {
        return R.layout.ali_transfer;
    }

    @Override
    public void initComponents() {
        payTipsTextView = findViewById(R.id.payTipsTextView);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
        scanPayButton = findViewById(R.id.scanPayButton);
        EditText billNoEditText = findViewById(R.id.billNoEditText);
        payAmountTextView = findViewById(R.id.payAmountTextView);
        Button submitButton = findViewById(R.id.submitButtom);
        startAlipayAppButton = findViewById(R.id.startAlipayAppButton);
        TextView tipsTextView = findViewById(R.id.tipsTextView);
    }

    @Override
    public void setListener() {
        scanPayButton.setOnClickListener(view -> {
            showMsgBox("支付时请备注",
                    "支付时一定要正确备注信息，并且请精确支付" + payAmount + "元，未备注或者没有精确支付金额都会导致无法及时到账！",
                    () -> {
                        // finish closes this screen, so going back from the scan page does not
                        // return here.
                        start(ScanPayActivity.class); finish();
                    });
        });

        payAmountTextView.setOnClickListener(view -> {
            copyToClipboard("scanPayAmount", payAmount);
            showTips("金额已复制到粘贴板");
        });


        startAlipayAppButton.setOnClickListener(view -> {
            showMsgBox("支付时请备注",
                    "支付时一定要正确备注信息，并且请精确支付" + payAmount + "元，未备注或者没有精确支付金额都会导致无法及时到账！",
                    () -> {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        // orderType "b" picks QR code 0; any other value, null included, picks 1.
                        intent.setData(Uri.parse("alipayqr://platformapi/startapp?saId=10000007&qrcode=" + app.alipayQrCodes[!"b".equals(app.orderType) ? 1 : 0]));
                        // A missing handler for the alipayqr scheme gets an install hint; any
                        // other failure is logged and gets a generic retry tip.
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            showTips("无法启动支付宝，请安装支付宝后再试");
                        } catch (Exception e) {
                            e.printStackTrace();
                            showTips("启动支付宝失败，请重试");
                        }
                    });
        });

        findViewById(R.id.backCL).setOnClickListener(view -> {
            // 此页面的返回按钮不做处理
        });
    }


}
