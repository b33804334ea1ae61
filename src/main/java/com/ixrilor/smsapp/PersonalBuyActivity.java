/*
 * Lets the user pick one of five recharge amounts, agree to the service terms and pay. The chosen
 * price string is turned into cents in app.orderAmountFen and checked against app.minRecharge. The
 * payment-method screen is then opened. When it returns, base info is queried again and the screen
 * closes. The agreement flag lives in a field that the check box listener updates.
 */
package com.ixrilor.smsapp;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.zctrs.CommonResult;

import java.math.BigDecimal;

public class PersonalBuyActivity extends BaseActivity2 {

	TextView itemsTextView;
	CheckBox agreeCheckBox;
	Button buyButton;
	RadioButton price0RadioButton;
	RadioButton price1RadioButton;
	RadioButton price2RadioButton;
	RadioButton price3RadioButton;
	RadioButton price4RadioButton;

	/**
	 * Starts false, so buying is refused until the terms box is checked.
	 */
	boolean agreed = false;

	@Override
	public void fillViews() {
		// Buttons map to prices in reverse order: price0 shows rechargePrices[4] and price4 shows
		// rechargePrices[0]. price3, which shows rechargePrices[1], is the default choice.
		price3RadioButton.setChecked(true);
		price0RadioButton.setText(app.rechargePrices[4] + "(不限频率，随机赠80元)");
		price1RadioButton.setText(app.rechargePrices[3] + "(不限频率，随机赠50元)");
		price2RadioButton.setText(app.rechargePrices[2] + "(不限频率，随机赠30元)");
		price3RadioButton.setText(app.rechargePrices[1] + "(不限频率)");
		price4RadioButton.setText(app.rechargePrices[0] + "(最多获取10条/小时)");

	}

	@Override
	public int getLayoutId() {
		return R.layout.personal_buy;
	}

	@Override
	public void initComponents() {
		itemsTextView = (TextView) findViewById(R.id.itemsTextView);
		agreeCheckBox = (CheckBox) findViewById(R.id.agreeCheckBox);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
		buyButton = (Button) findViewById(R.id.toPerBuyButton);
		price0RadioButton = (RadioButton) findViewById(R.id.price0RadioButton);
		price1RadioButton = (RadioButton) findViewById(R.id.price1RadioButton);
		price2RadioButton = (RadioButton) findViewById(R.id.price2RadioButton);
		price3RadioButton = (RadioButton) findViewById(R.id.price3RadioButton);
		price4RadioButton = (RadioButton) findViewById(R.id.price4RadioButton);
	}

	@Override
	public void setListener() {
		itemsTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				start(ZcRegsActivity.class);
			}

		});

		agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					final boolean isChecked) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						agreed = isChecked;
					}

				});
			}

		});

		this.buyButton.setOnClickListener((View v) -> {
			if (!agreed) {
				showTips("请先阅读并同意《智能接码平台服务条款》");
				return;
			}
			// Each check is separate, so the last checked button wins. With none checked,
			// orderAmountFen keeps its earlier value. The amount is the price in yuan times 100,
			// truncated, e.g. "30" gives 3000 cents.
			if (price0RadioButton.isChecked()) {
				app.orderAmountFen = (int) (Double.parseDouble(app.rechargePrices[4]) * 100);
			}
			if (price1RadioButton.isChecked()) {
				app.orderAmountFen = (int) (Double.parseDouble(app.rechargePrices[3]) * 100);
			}
			if (price2RadioButton.isChecked()) {
				app.orderAmountFen = (int) (Double.parseDouble(app.rechargePrices[2]) * 100);
			}
			if (price3RadioButton.isChecked()) {
				app.orderAmountFen = (int) (Double.parseDouble(app.rechargePrices[1]) * 100);
			}
			if (price4RadioButton.isChecked()) {
				app.orderAmountFen = (int) (Double.parseDouble(app.rechargePrices[0]) * 100);
			}
			// A zero or negative amount is raised to 1 cent before the minimum check.
			if (app.orderAmountFen < 1)
				app.orderAmountFen = 1;
			// minRecharge is in yuan and is compared in cents. For example, 10 requires at least
			// 1000 cents, and the tip shows "10.00", rounded down to two decimals.
			if (app.orderAmountFen < app.minRecharge * 100) {
				showTips("最低充值金额：¥"
						+ new BigDecimal("" + app.minRecharge).setScale(2,
								BigDecimal.ROUND_DOWN).toPlainString());
				return;
			}
			// app.orderType is set to "p" before the payment screen starts.
			app.orderType = "p";
			showLoadingDlg();
			// When handleResult(p) returns true, only the dialog is cleared and the screen stays
			// open. Otherwise base info is queried again, and the screen finishes once that call
			// returns, whatever its result.
			startForResult(SelectPayMethodActivity.class, p -> {
				if (handleResult(p)) {
					dismissLoadingDlg();
					return;
				}
				app.queryBaseInfo((CommonResult result) -> {
					dismissLoadingDlg();
					finish();
				});
			});
		});

		findViewById(R.id.backCL).setOnClickListener((View v) -> finishBack());

	}
}
