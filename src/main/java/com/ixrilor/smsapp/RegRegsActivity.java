/*
 * Shows a fixed rules page from its layout, sizes the status bar spacer and closes on the back
 * control.
 */
package com.ixrilor.smsapp;

import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

public class RegRegsActivity extends BaseActivity2 {

	TextView textView10;

	@Override
	public void initData() {
		textView10 = (TextView) findViewById(R.id.textView10);
		String s = textView10.getText().toString();
		textView10.setText(s);
	}

	@Override
	public int getLayoutId() {
		return R.layout.reg_regs;
	}

	@Override
	public void initComponents() {
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	@Override
	public void setListener() {
		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}
}
