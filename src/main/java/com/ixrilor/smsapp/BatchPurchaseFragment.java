/*
 * Runs the batch-purchase screen. onPageReady registers it on the shared app object, and each time
 * it becomes visible refreshInput syncs the count field and the price. The count field's watcher
 * and refreshInput both cap the entered count at maxAmount minus app.batchBought, floored at 0.
 * They then price it with TieredCalculator from app.tierCount, app.tierPriceLow and
 * app.tierPriceHigh. The buy button checks the count, copies the price in cents, the count and the
 * order type onto app, and opens the pay-method screen through startBuy. verifyProject sends the
 * upper-cased project number to the API service and calls app.signIn with a
 * VerifyProjectWebCallback on a network error.
 */
package com.ixrilor.smsapp;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.xy.DialogBaseActivity;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.xy.TieredCalculator;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.CommonResult;
import com.ixrilor.zctrs.ResultListener;

import java.math.BigDecimal;

/**
 * Screen for buying a batch count. The number field is held between 0 and the available count
 * (maxAmount minus app.batchBought), and the price is recalculated on every edit.
 */
public class BatchPurchaseFragment extends DialogBaseActivity {
    TextView
            incomeToolsTextView, tutorTextView, newDocumentsTextView, officialWebsiteTextView,
            priceTextView, boughtTextView, zcRegsTextView,
            leftTextView, availableTextView, refreshTextView, rmbSymbolTextView;
    EditText projNoEditText, numberEditText;
    CheckBox agreeCheckBox;
    Button browsePriceButton, buyButton, projVerifyButton;
    /**
     * Upper cap for the available count. For example, a batchBought of 99950 leaves 50, and any
     * batchBought above 100000 leaves 0.
     */
    int maxAmount = 100000;
    /**
     * Set once a price has been computed, either by the count watcher or by refreshInput. While it
     * is false, refreshInput overwrites the field with the full available count.
     */
    boolean initialized = false;

    @Override
    public int getLayoutId() {
        return R.layout.batch;
    }

    @Override
    public void initComponents() {
        incomeToolsTextView = (TextView) findViewById(R.id.incomeToolsButton);
        tutorTextView = (TextView) findViewById(R.id.tutorBTextView);
        officialWebsiteTextView = (TextView) findViewById(R.id.officialWebsiteTextView);
        newDocumentsTextView = (TextView) findViewById(R.id.newDocumentsTextView);
        rmbSymbolTextView = (TextView) findViewById(R.id.rmbSymbolTextView);
        projVerifyButton = (Button) findViewById(R.id.projVerifyButton);
        projNoEditText = (EditText) findViewById(R.id.projNoTextView);
        zcRegsTextView = (TextView) findViewById(R.id.zcRegsTextView);
        leftTextView = (TextView) findViewById(R.id.leftTextView);
        refreshTextView = (TextView) findViewById(R.id.refreshTextView);
        buyButton = (Button) findViewById(R.id.buyButton);
        numberEditText = (EditText) findViewById(R.id.numEditText);
        // With long-click and text selection turned off, the count field has no long-press
        // copy/paste menu, so input comes through the keyboard.
        numberEditText.setLongClickable(false);
        numberEditText.setTextIsSelectable(false);
        boughtTextView = (TextView) findViewById(R.id.boughtTextView);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        availableTextView = (TextView) findViewById(R.id.availableTextView);
        browsePriceButton = (Button) findViewById(R.id.browsePriceTextView);
        agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheckBox);
        // Sizes the statusBar2 view to the status bar height so the layout starts below it.
        setViewHeight(R.id.statusBar2, getStatusBarHeight());
    }

    /**
     * Posted to the UI thread so it can also be called from request callbacks. The available
     * figure uses the same floor at 0 as the input checks.
     */
    void refreshCounts() {
        runOnUiThread(() -> {
            boughtTextView.setText(String.valueOf(app.batchBought));
            leftTextView.setText(String.valueOf(app.batchLeft));
            int availableNum = maxAmount - app.batchBought;
            availableTextView.setText(String.valueOf(availableNum < 0 ? 0 : availableNum));
        });
    }

    @Override
    public void onPageReady() {
        // Registration comes before reapplyPending, so that call runs with
        // app.batchPurchaseFragment already pointing at this screen.
        app.batchPurchaseFragment = this;
        app.reapplyPending();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Visibility can change before app is set. Returning here keeps refreshInput from
        // dereferencing a null app.
        if (app == null) {
            return;
        }
        if (visible) {
            // Each time the screen is shown, the count, price and counters are resynced with the
            // current app state.
            this.refreshInput();
        }
    }

    @Override
    public void setListener() {
        incomeToolsTextView.setOnClickListener(v -> openUrl("http://vendor.example/incomeTools.html"));
        tutorTextView.setOnClickListener(v -> openUrl("http://vendor.example/qa.html"));
        officialWebsiteTextView.setOnClickListener(v -> openUrl("http://vendor.example/"));
        newDocumentsTextView.setOnClickListener(v -> openUrl("http://vendor.example/newapi.html"));

        priceTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any price change, including one to an empty string, rewrites the currency symbol
                // next to the price.
                rmbSymbolTextView.setText("¥");
            }
        });

        projVerifyButton.setOnClickListener(v -> verifyProject());

        zcRegsTextView.setOnClickListener(v -> start(ZcRegsActivity.class));
        browsePriceButton.setOnClickListener(v -> start(PriceActivity.class));

        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed on every edit because app.batchBought can change after a base-info
                // query.
                int availableNum = maxAmount - app.batchBought;
                if (availableNum < 0) {
                    availableNum = 0;
                }

                // Reads the field rather than s, because the setText calls below re-enter this
                // watcher and change the field.
                String content = numberEditText.getText().toString();

                // An empty field is treated as 0 for the checks, but the field itself is left
                // empty.
                if (TextUtils.isEmpty(content)) {
                    content = "0";
                }
                boolean wasReplaced = false;
                // Strips leading zeros one at a time but stops at a lone "0". For example, "007"
                // becomes "7" and "000" becomes "0".
                while (!content.equals("0") && content.startsWith("0")) {
                    content = content.replaceFirst("0", "");
                    wasReplaced = true;
                }
                if (wasReplaced == true) {
                    // setText runs this watcher again at once. That nested pass sees no leading
                    // zero and finishes the remaining steps.
                    numberEditText.setText(content);
                }
                // Comparing lengths first keeps overlong input away from parseInt. For example,
                // with 50 available, "123" has three digits against two, so the field becomes
                // "50".
                if (content.length() > String.valueOf(availableNum).length()) {
                    numberEditText.setText(String.valueOf(availableNum));
                    content = String.valueOf(availableNum);
                }
                // Catches input of the same length that is still too large. For example, with 50
                // available, "73" is replaced by "50".
                if (Integer.parseInt(content) > availableNum) {
                    numberEditText.setText(String.valueOf(availableNum));
                }
                if (Integer.parseInt(content) < 0) {
                    numberEditText.setText(String.valueOf(0));
                }
                // Reads the field again because the steps above may have rewritten it. An empty
                // field prices as 0.
                int numberOfTimes = StringUtil.isEmpty(numberEditText.getText().toString()) ? 0 : Integer.parseInt(numberEditText.getText().toString());
                // calculateTiered returns a total in cents for the count. It is built from its
                // string form so the BigDecimal keeps that exact decimal value.
                BigDecimal totalPriceFen = new BigDecimal(String.valueOf(
                        TieredCalculator.calculateTiered(numberOfTimes, app.tierCount, app.tierPriceLow, app.tierPriceHigh))
                );
                // The division rounds up and the quotient keeps scale 2, so the cents value
                // becomes yuan rounded up. For example, 1234.5 gives 1234.50, then "12.35".
                priceTextView.setText(totalPriceFen.setScale(2, BigDecimal.ROUND_UP)
                        .divide(new BigDecimal("100"), BigDecimal.ROUND_UP).setScale(2, BigDecimal.ROUND_UP).toPlainString());
                // Price is shown as zero for this account
                if ("13000000000".equals(app.phoneNo)) {
                    priceTextView.setText("0");
                }

                // After this, refreshInput no longer resets the count to the full available
                // amount.
                initialized = true;
                refreshCounts();

                EditText editText = numberEditText;
                // setText puts the cursor back at the start, so it is moved to the end to let
                // typing continue.
                editText.setSelection(editText.getText().length());
            }
        });

        // Checks run in order: empty, not positive, below app.batchMin, above the available
        // count, agreement unchecked. The first failure shows a toast and stops.
        buyButton.setOnClickListener(view -> {
            String numberString = numberEditText.getText().toString();
            if (TextUtils.isEmpty(numberString)) {
                showTips("请输入数量");
                return;
            }
            // By this point the watcher has already capped the text, so the parse receives at most
            // the digits of the available count.
            int number = Integer.parseInt(numberString);
            if (number <= 0) {
                showTips("请输入购买数量");
                return;
            }

            // app.batchMin is the minimum order size, and the toast message includes it.
            if (number < app.batchMin) {
                showTips("当前最低购买" + app.batchMin + "条批量短信");
                return;
            }

            // Recomputed at click time because app.batchBought may have changed since the last
            // edit.
            int availableNum = maxAmount - app.batchBought;
            if (availableNum < 0) {
                availableNum = 0;
            }

            if (number > availableNum) {
                showTips("购买数量不能超过可用数");
                return;
            }

            if (!agreeCheckBox.isChecked()) {
                showTips("未同意《短信验证码使用协议》");
                return;
            }
            // Turns the displayed yuan back into cents, for example "12.35" × 100 = 1235. intValue
            // drops any fraction. For the zero-price account, "0" gives 0.
            app.orderAmountFen = new BigDecimal(priceTextView.getText().toString()).multiply(new BigDecimal("100")).intValue();
            app.orderNum = number;
            app.orderType = "b";
            // The order fields are set on app before startBuy opens the pay-method screen.
            startBuy();
        });

        refreshTextView.setOnClickListener(v -> {
            // The loading dialog closes in the query callback whatever the result.
            showLoadingDlg();
            app.queryBaseInfo(
                    result -> {
                        dismissLoadingDlg();
                    }
            );
        });
    }

    /**
     * A cancelled payment only closes the loading dialog. Otherwise base info is reloaded, and
     * that reload closes the dialog. The batchPaid check runs right after the query starts, not
     * after it returns.
     */
    void startBuy() {
        showLoadingDlg();
        startForResult(SelectPayMethodActivity.class, result -> {
            // When handleResult returns true, the flow stops here without a base-info reload.
            if (handleResult(result)) {
                dismissLoadingDlg();
                return;
            }
            app.queryBaseInfo(result2 -> {
                dismissLoadingDlg();
            });
            if (app.batchPaid) {
                showAlertDialog("使用提示", "购买成功，使用过程中遇到问题可通过“个人中心->关于我们”页面提供的联系方式联系客服解决。", () -> {
                });
            }
        });
    }

    /**
     * Runs on the UI thread. On the first call it fills in the full available count. If
     * app.batchPaid is set, it clears the flag and resets the field. An empty phone number clears
     * the project number, the agreement and the price.
     */
    public void refreshInput() {
        runOnUiThread(() -> {
            if (initialized == false) {
                int availableNum = maxAmount - app.batchBought;
                if (availableNum < 0) {
                    availableNum = 0;
                }
                // This setText fires the count watcher synchronously. The watcher clamps the
                // value, prices it and sets initialized before the repeated steps below run.
                numberEditText.setText(String.valueOf(availableNum));
                boolean wasReplaced = false;
                String content = numberEditText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    content = "0";
                }
                // Same leading-zero stripping as the watcher. For example, "00" becomes "0".
                while (!content.equals("0") && content.startsWith("0")) {
                    content = content.replaceFirst("0", "");
                    wasReplaced = true;
                }
                if (wasReplaced == true) {
                    numberEditText.setText(content);
                }
                // Same length and range caps as the watcher, applied to the value just filled in.
                if (content.length() > String.valueOf(availableNum).length()) {
                    numberEditText.setText(String.valueOf(availableNum));
                    content = String.valueOf(availableNum);
                }
                if (Integer.parseInt(content) > availableNum) {
                    numberEditText.setText(String.valueOf(availableNum));
                }
                if (Integer.parseInt(content) < 0) {
                    numberEditText.setText(String.valueOf(0));
                }
                // Prices the count now in the field, so the price matches the filled-in amount.
                int numberOfTimes = StringUtil.isEmpty(numberEditText.getText().toString()) ? 0 : Integer.parseInt(numberEditText.getText().toString());
                BigDecimal totalPriceFen = new BigDecimal(String.valueOf(
                        TieredCalculator.calculateTiered(numberOfTimes, app.tierCount, app.tierPriceLow, app.tierPriceHigh))
                );
                priceTextView.setText(totalPriceFen.setScale(2, BigDecimal.ROUND_UP)
                        .divide(new BigDecimal("100"), BigDecimal.ROUND_UP).setScale(2, BigDecimal.ROUND_UP).toPlainString());
                // Price is shown as zero for this account
                if ("13000000000".equals(app.phoneNo)) {
                    priceTextView.setText("0");
                }
                initialized = true;
            }

            if (app.batchPaid) {
                app.batchPaid = false;
                // The field is reset to the remaining count after a paid batch, and the watcher
                // reprices it.
                int availableNum = maxAmount - app.batchBought;
                numberEditText.setText(availableNum + "");
            }

            if (StringUtil.isEmpty(app.phoneNo)) {
                projNoEditText.setText("");
                agreeCheckBox.setChecked(false);
                priceTextView.setText("");
            }

            // Counters are refreshed last, so they reflect any changes made above.
            refreshCounts();
        });
    }

    void verifyProject() {
        // The emptiness check uses the raw text, while the request sends it upper-cased.
        String projNo = projNoEditText.getText().toString();
        if (StringUtil.isEmpty(projNo)) {
            showTips("请填写项目编号");
            return;
        }

        showLoadingDlg();
        app.apiService.sendRequest(new CommonParam()
                        .setTrsCode("verifyProj")
                        .setP(projNoEditText.getText().toString().toUpperCase()),
                new ResultListener() {
                    @Override
                    public void onResult(CommonResult result) {
                        // A null result is treated as a timeout: a tip is shown and the dialog is
                        // closed.
                        if (result == null) {
                            showTips(app.timeoutMessage);
                            dismissLoadingDlg();
                            return;
                        }
                        // On a network error, control passes to app.signIn with a
                        // VerifyProjectWebCallback, and the loading dialog is not closed here.
                        if (app.isNetworkError(result)) {
                            app.signIn(new VerifyProjectWebCallback(BatchPurchaseFragment.this));
                            return;
                        }

                        if (result.errorOccurred()) {
                            // For a failed result, the exception's message is shown as the tip.
                            showTips(result.getException().getMessage());
                            dismissLoadingDlg();
                            return;
                        }

                        // On success, only the loading dialog is closed, and no screen state
                        // changes.
                        dismissLoadingDlg();
                    }
                }
        );
    }
}
