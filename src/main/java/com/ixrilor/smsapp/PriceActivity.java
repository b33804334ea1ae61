/*
 * Fills two price lines by replacing placeholders in the layout text. NUM becomes app.tierCount,
 * and PRICEL and PRICEH become app.tierPriceLow and app.tierPriceHigh shown in yuan.
 */
package com.ixrilor.smsapp;

import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

import java.math.BigDecimal;

public class PriceActivity extends BaseActivity2 {

	TextView priceLTextView;
	TextView priceHTextView;

	@Override
	public void initData() {
		// This reads the text already in the view, so the views must be bound first. If the
		// placeholders are absent, the text is left unchanged.
		String priceL = priceLTextView.getText().toString();
		priceL = priceL.replace("NUM", "" + app.tierCount);
		// Cents are divided by 100 and rounded down to two places, e.g. 150 gives "1.50" and 1999
		// gives "19.99".
		priceL = priceL.replace("PRICEL", new BigDecimal("" + app.tierPriceLow)
				.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_DOWN)
				.setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
		priceLTextView.setText(priceL);

		String priceH = priceHTextView.getText().toString();
		priceH = priceH.replace("NUM", "" + app.tierCount);
		priceH = priceH.replace("PRICEH", new BigDecimal("" + app.tierPriceHigh)
				.divide(new BigDecimal("100"), 2, BigDecimal.ROUND_DOWN)
				.setScale(2, BigDecimal.ROUND_DOWN).toPlainString());
		priceHTextView.setText(priceH);
	}

	@Override
	public int getLayoutId() {
		return R.layout.price;
	}

	@Override
	public void initComponents() {
		priceLTextView = (TextView) findViewById(R.id.priceLTextView);
		priceHTextView = (TextView) findViewById(R.id.priceHTextView);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	@Override
	public void setListener() {
		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}
}
