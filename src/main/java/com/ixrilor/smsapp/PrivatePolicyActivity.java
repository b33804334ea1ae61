/*
 * Shows the private policy page from its layout, sizes the status bar spacer and closes on the
 * back control.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.BaseActivity2;

public class PrivatePolicyActivity extends BaseActivity2 {

	@Override
	public int getLayoutId() {
		return R.layout.private_policy;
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
