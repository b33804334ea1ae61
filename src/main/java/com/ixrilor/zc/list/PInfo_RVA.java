/*
 * Fills each project row. The id and name are set as they are, while the float price is first
 * turned into text, so 12.5f shows as 12.5 and 3f as 3.0.
 */
package com.ixrilor.zc.list;

import com.ixrilor.xy.BaseItemAdapter;
import com.ixrilor.smsapp.R;

import java.util.List;

/**
 * Rows use pinfo_item_list_content, so its ids must match those looked up in PInfo_VH.
 */
public class PInfo_RVA extends BaseItemAdapter<PInfoItemVo, PInfo_VH> {
	public PInfo_RVA(List<PInfoItemVo> list) {
		super(list);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.pinfo_item_list_content;
	}

	@Override
	protected void setItemContents(PInfo_VH holder) {
		holder.idTextView.setText(currentItemVo.getI());
		holder.nameTextView.setText(currentItemVo.getT());
		// A String, because setText with a number would treat it as a resource id.
		holder.priceTextView.setText(String.valueOf(currentItemVo.getP()));
	}
}
