/*
 * Shows one notification whose title, time and content are read from app.notificationTitle,
 * app.notificationTime and app.notificationContent. The loading dialog is shown and dismissed
 * around these synchronous text updates.
 */
package com.ixrilor.smsapp;

import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

public class NotificationActivity extends BaseActivity2 {

	TextView contentTextView;
	TextView titleTextView;
	TextView timeTextView;

	@Override
	public int getLayoutId() {
		return R.layout.notification;
	}

	@Override
	public void initComponents() {
		contentTextView = (TextView) findViewById(R.id.contentTextView);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	@Override
	public void setListener() {
		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}

	@Override
	public void viewCreated() {
		showLoadingDlg();
		titleTextView.setText(app.notificationTitle);
		timeTextView.setText(app.notificationTime);
		contentTextView.setText(app.notificationContent);
		dismissLoadingDlg();
	}

}
