/*
 * Binds each UsedRecordItemVo, read from the inherited currentItemVo, to a row inflated from
 * used_record_item_list_content, writing its strings into the TextViews that UsedRecord_VH looks
 * up.
 */
package com.ixrilor.zc.list;

import android.widget.TextView;

import com.ixrilor.xy.BaseItemAdapter;
import com.ixrilor.smsapp.R;

import java.util.List;

public class UsedRecord_RVA extends BaseItemAdapter<UsedRecordItemVo, UsedRecord_VH> {
	public UsedRecord_RVA(List<UsedRecordItemVo> list) {
		super(list);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.used_record_item_list_content;
	}

	@Override
	protected void setItemContents(UsedRecord_VH holder) {
		// A type of "single" gets the project-name and use-time labels, and any other value gets
		// the platform and latest-code labels; a null type throws here because equals is called on
		// it.
		if (currentItemVo.getType().equals("single")) {
			holder.projIdTextView.setText("项目名称：");
			holder.timeTextView.setText("使用时间: ");
		} else {
			holder.projIdTextView.setText("使用平台: ");
			holder.timeTextView.setText("最近验证码: ");
		}
		holder.phoneNoTextView.setText(currentItemVo.getPhoneNo());
		holder.districtTextView.setText(currentItemVo.getDistrict());
		holder.smCodeTextView.setText(currentItemVo.getSmCode());
		holder.useCountTextView.setText(currentItemVo.getUseCount());
		holder.plateformTextView.setText(currentItemVo.getPlateform());
	}
}
