/*
 * Shows the app or platform currently linked to the user's SMS and lets the user remove it. On
 * creation the link block is hidden if app.isAuthorized is false, then a "plantIn" request fills
 * in the name, code and time. Deleting asks for confirmation. A network error in either request
 * signs in again through app.signIn with a callback and leaves the loading dialog open.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.CommonResult;

public class PlantInActivity extends BaseActivity2 {

	TextView projCodeTextView;
	TextView projNameTextView;
	TextView timeTextView;
	TextView deleteTextView;
	TextView emptyTipTextView;
	ConstraintLayout jointInLayout;

	@Override
	public int getLayoutId() {
		return R.layout.plant_in;
	}

	@Override
	public void initComponents() {
		deleteTextView = (TextView) findViewById(R.id.deleteTextView);
		emptyTipTextView = (TextView) findViewById(R.id.textView89);
		jointInLayout = (ConstraintLayout) findViewById(R.id.jointInCL);
		timeTextView = (TextView) findViewById(R.id.timeTextView);
		projNameTextView = (TextView) findViewById(R.id.projNameTextView);
		projCodeTextView = (TextView) findViewById(R.id.projCodeTextView);
		setViewHeight(R.id.statusBar, getStatusBarHeight());

	}

	void disableSm() {
		showLoadingDlg();
		// The parameter is 1 for this request. On success app.isAuthorized is cleared and the link
		// block is hidden.
		app.apiService.sendRequest(
				new CommonParam().setTrsCode("enableUseSm").setP(1),
				(CommonResult result) -> {
					if (result == null) {
						showTips(app.timeoutMessage);
						dismissLoadingDlg();
						return;
					} else if (app.isNetworkError(result)) {
						app.signIn(new PlantInFailCallback(this));
						return;
					} else if (result.errorOccurred()) {
						showTips(result.getException().getMessage());
						dismissLoadingDlg();
						return;
					}
					dismissLoadingDlg();
					app.isAuthorized = false;
					showTips("已删除,此项目将无法继续使用短信");
					refreshJointInVisibility();
				});
	}

	void loadPlantIn() {
		showLoadingDlg();
		app.apiService.sendRequest(new CommonParam().setTrsCode("plantIn"),
				(CommonResult result) -> {
					if (result == null) {
						showTips(app.timeoutMessage);
						dismissLoadingDlg();
						return;
					} else if (app.isNetworkError(result)) {
						app.signIn(new PlantInPageCallback(this));
						return;
					} else if (result.errorOccurred()) {
						showTips(result.getException().getMessage());
						dismissLoadingDlg();
						return;
					}
					dismissLoadingDlg();
					// An empty result means nothing is linked: only the tip text changes, and the
					// block keeps its current visibility.
					if (StringUtil.isEmpty((String) result.getR())) {
						runOnUiThread(() -> emptyTipTextView
								.setText("尚未对接任何APP或平台"));
						return;
					}
					// '#' and tab both separate records, and only the first record is shown. That
					// record must hold at least three comma fields: code, name, time. E.g.
					// "P1,Demo,t1#P2,X,t2" shows code P1, name Demo and time t1.
					String[] p = ((String) result.getR()).replaceAll("#", "\t").trim().split("\t");
					String[] pp = p[0].split(",");
					runOnUiThread(() -> {
						projNameTextView.setText(pp[1]);
						projCodeTextView.setText(pp[0]);
						timeTextView.setText(pp[2]);
						jointInLayout.setVisibility(View.VISIBLE);
					});
				});
	}

	public void refreshJointInVisibility() {
		runOnUiThread(() -> {
			// This only hides the block. Showing it is left to loadPlantIn, so a load result that
			// arrives later can still make it visible.
			if (!app.isAuthorized) {
				jointInLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void setListener() {
		deleteTextView
				.setOnClickListener(v -> showDecisionMsgBox("确定删除吗？",
						"删除后不可恢复并会导致此项目无法继续使用您的短信，可能会影响您的业务",
						new DeleteConfirmListener(this)));

		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}

	@Override
	public void viewCreated() {
		refreshJointInVisibility();
		loadPlantIn();
	}

}
