/*
 * Guides an ETH payment. loadData converts the pending payment amount from cents to yuan, then to
 * ETH at app.ethPrice, and writes the system address and the ETH amount into the instruction text.
 * The check button validates the payer's wallet address and sends a ckEthPay request carrying both
 * amounts. A successful result goes to app.handlePayResult before the screen closes.
 */
package com.ixrilor.smsapp;

import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;

import java.math.BigDecimal;

public class EthPayActivity extends BaseActivity2 {
    TextView trsToAddrText;
    EditText payAddrEdit;
    Button checkPayButton;
    View backLayout;

    /**
     * Both fields are set by loadData and sent by submitEthPay; amount is null until loadData has
     * run.
     */
    String ethAmount = "0", amount;

    @Override
    public void loadData() {
        // Swaps the ETHADDR placeholder for coloured HTML markup, which only becomes formatting
        // through the fromHtml call below.
        trsToAddrText.setText(trsToAddrText.getText().toString().replace("ETHADDR", "<font color='#22AA22' size='20'>" + app.ethSysAddr + "</font>"));
        // Only pay types "b" and "p" take app.payAmount; any other type gives 0.
        int pamt = "b".equals(app.payType) ? app.payAmount : 0;
        pamt = "p".equals(app.payType) ? app.payAmount : pamt;
        // amount is in cents; convert to yuan, then to ETH at the current price
        amount = new BigDecimal(pamt + "").divide(new BigDecimal("100"), 2, BigDecimal.ROUND_UP).toPlainString();
        // Example: 12345 cents gives an amount of 123.45; at ethPrice 2000 that is 0.061725,
        // rounded down to 0.0617. setScale then changes nothing, because the scale is already 4.
        // An ethPrice of zero makes BigDecimal.divide throw ArithmeticException.
        ethAmount = new BigDecimal(amount).divide(new BigDecimal(app.ethPrice + ""), 4, BigDecimal.ROUND_DOWN).setScale(4, BigDecimal.ROUND_UP).toPlainString();
        // Any amount that rounds to 0.0000, zero included, is raised to 0.0001. For example, 0.10
        // yuan at price 2000 is 0.00005, which becomes 0.0000 and then 0.0001.
        if (Float.parseFloat(ethAmount) < 0.0001) ethAmount = "0.0001";
        // replaceFirst with a greedy .* replaces the text from "请转" up to the last "个ETH" with the
        // red amount. The whole string is then parsed as HTML.
        trsToAddrText.setText(Html.fromHtml(trsToAddrText.getText().toString().replaceFirst("请转.*个ETH", "请转<font color='#FF0000' size='40'>" + ethAmount + "</font>个ETH")));
    }

    @Override
    public int getLayoutId() {
        return R.layout.eth_pay;
    }

    @Override
    public void initComponents() {
        checkPayButton = (Button)findViewById(R.id.ckPayEthButton);
        payAddrEdit = (EditText)findViewById(R.id.payAddrEditText);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
        trsToAddrText = (TextView)findViewById(R.id.trsToAddrTextView);
        backLayout = findViewById(R.id.backCL);
    }

    void submitEthPay() {
        // Back is disabled while the request runs. It is enabled again on the null, error and
        // success paths, but not on the sign-in retry path.
        runOnUiThread(()->backLayout.setEnabled(false));

        showLoadingDlg();
        app.apiService.sendRequest(new CommonParam().setTrsCode("ckEthPay").setP(app.payType + "\t" + amount + "\t" + ethAmount + "\t" + payAddrEdit.getText().toString()), (result)-> {
            if (null == result) {
                showTips(app.networkErrorMsg);
                dismissLoadingDlg();
                runOnUiThread(()->backLayout.setEnabled(true));
                return;
            }
            if (app.isNetworkError(result)) {
                app.signIn(new EthPayCallback(this));
                return;
            }
            if (result.errorOccurred()) {
                showTips(result.getException().getMessage());
                dismissLoadingDlg();
                runOnUiThread(()->backLayout.setEnabled(true));
                return;
            }
            dismissLoadingDlg();
            runOnUiThread(()->backLayout.setEnabled(true));

            // The server's r value is cast to String and handed to app.handlePayResult before the
            // screen closes.
            app.handlePayResult((String)result.getR());
            finish();
        });
    }

    @Override
    public void setListener() {
        checkPayButton.setOnClickListener((v)->{
            String pm = null;
            if (StringUtil.isEmpty(payAddrEdit.getText().toString())) {
                // The checks run in order: empty, equal to the system address, then length. Any
                // other 42-character string passes, since its characters are not inspected.
                pm = "请填写您转账的钱包地址";
            } else if (payAddrEdit.getText().toString().equals(app.ethSysAddr)) {
                pm = "请填写您自己的钱包地址哦~";
            } else if (payAddrEdit.getText().toString().length() == 42) {
                // "0x" followed by 40 hex digits
            } else {
                pm = "地址不正确哦~";
            }

            if (null!=pm) {
                showTips(pm);
                return;
            }

            submitEthPay();
        });
        trsToAddrText.setOnClickListener((v)->{
            // Tapping the instruction text copies the system address under the clip label
            // "ethSysAcct".
            copyToClipboard("ethSysAcct", app.ethSysAddr);
            showTips("转账地址已复制");
        });
        findViewById(R.id.backCL).setOnClickListener((v)->{
            finishBack();
        });
    }
}
