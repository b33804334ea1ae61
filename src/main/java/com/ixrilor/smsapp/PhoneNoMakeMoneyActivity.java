/*
 * Shows the phone number stored in app.phoneNo next to a mode switch. Permission results are
 * passed to the base class, and the back control closes the screen.
 */
package com.ixrilor.smsapp;

import android.support.v4.app.ActivityCompat;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;

public class PhoneNoMakeMoneyActivity extends BaseActivity2
		implements
			ActivityCompat.OnRequestPermissionsResultCallback {

	Switch makeMoneySwitch;
	TextView devicePhoneNoTextView;

	@Override
	public void fillViews() {
		devicePhoneNoTextView.setText(app.phoneNo);
	}

	@Override
	public int getLayoutId() {
		return R.layout.phone_no_make_money;
	}

	@Override
	public void initComponents() {
		devicePhoneNoTextView = (TextView) findViewById(R.id.devicePhoneNoTextView);
		makeMoneySwitch = (Switch) findViewById(R.id.openMakeMoneyModeSwitch);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Passing results to the superclass keeps the base activity's standard permission handling
		// in place.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void setListener() {
		makeMoneySwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					}
				});

		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}

}
