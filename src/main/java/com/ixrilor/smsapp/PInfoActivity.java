package com.ixrilor.smsapp;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.xy.ResultParam;

public class PInfoActivity extends PInfoListBase {

	EditText conditionEditText;
	TextView addNewTextView;
	String condition;
	int selectedIndex;

	@Override
	public void onItemClick(View view, int pos) {
		// The result value joins getI() and getT() with a dash, e.g. 12 and abc give "12-abc".
		app.projectPrice = this.getItems().get(pos).getP();
		ResultParam r = new ResultParam();
		r.setValue(this.getItems().get(pos).getI() + "-"
				+ this.getItems().get(pos).getT());
		finish(r);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void initComponents() {
		addNewTextView = (TextView) findViewById(R.id.addNewTextView);
		conditionEditText = (EditText) findViewById(R.id.conditionEditText);
		bindActivity(this);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	@Override
	public void setListener() {
		addNewTextView.setOnClickListener(v -> {
			// app.balance must parse as a number. Non-numeric text throws NumberFormatException.
			// The float is truncated, so 0.99 becomes 0 and is refused.
			int b = (int) Float.parseFloat(app.balance);
			if (b < 1) {
				showTips("您当前余额不足1元，无法添加新项目");
				return;
			}
			startForResult(AddProjectActivity.class, p -> {
				// Clearing the field fires afterTextChanged, which empties the list.
				conditionEditText.setText("");
			});
		});

		conditionEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Every edit empties the list, keeps the new text in condition and resets
				// selectedIndex to 0.
				clearItems();
				condition = arg0.toString();
				selectedIndex = 0;
			}

		});

		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}

	@Override
	public void viewCreated() {

	}

}
