/*
 * Pay screen that hands the order amount to Alipay on a worker thread. Back on the UI thread it
 * shows a tip, sets app.paySucceeded on success and finishes with the raw status as the result
 * value.
 */
package com.ixrilor.zc.alipay;

import android.widget.ImageView;

import com.alipay.sdk.app.PayTask;
import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ResultParam;
import com.ixrilor.smsapp.R;

import java.math.BigDecimal;
import java.util.Map;

public class AlipayEntryActivity extends BaseActivity2 {
	@Override
	public int getLayoutId() {
		return R.layout.pay;
	}

	@Override
	public void initComponents() {
		payLogoImageView = findViewById(R.id.payLogoImageView);
		payLogoImageView.setBackgroundResource(R.drawable.alipay_logo);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	@Override
	public void viewCreated() {
		// The amount to pay, app.orderAmountFen, in yuan.
		String orderInfo = "total_amount=" + new BigDecimal(app.orderAmountFen).movePointLeft(2).toPlainString();
		// PayTask blocks until Alipay answers, so it runs off the UI thread.
		new Thread(() -> {
			// For an amount of 1999, orderInfo reads total_amount=19.99, and 100 reads
			// total_amount=1.00, because movePointLeft(2) keeps two decimals. A missing
			// resultStatus comes through as null and lands in the error branch.
			Map<String, String> result = new PayTask(this).payV2(orderInfo, true);
			// The outcome is handled only after the blocking call returns, and on the UI thread,
			// so onPayResult's isFinishing check sees the page's state at that moment.
			runOnUiThread(() -> onPayResult(result.get("resultStatus")));
		}).start();
	}

	void onPayResult(String resultStatus) {
		// The page may already have been closed with the back button.
		if (isFinishing()) {
			return;
		}
		// resultStatus 9000: paid
		boolean paid = "9000".equals(resultStatus);
		if (paid) {
			showTips("支付成功");
			app.paySucceeded = true;
		} else {
			// 6001 is a user cancel; every other status is reported as an error.
			showTips("6001".equals(resultStatus) ? "支付失败: 用户取消。" : "支付失败: 支付遇到错误。");
		}
		// The status itself goes back as the value, for example "6001" for a cancel, and success
		// is true only for "9000".
		finish(new ResultParam().setValue(resultStatus).setSuccess(paid));
	}

	@Override
	public void setListener() {
		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}

	protected ImageView payLogoImageView;
}
