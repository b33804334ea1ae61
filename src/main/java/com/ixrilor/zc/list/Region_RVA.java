/*
 * Shows each region's name as the whole row. A null name is set unchanged, and the TextView then
 * shows nothing.
 */
package com.ixrilor.zc.list;

import com.ixrilor.xy.BaseItemAdapter;
import com.ixrilor.smsapp.R;

import java.util.List;

/**
 * Rows use region_item_list_content, so its ids must match those looked up in Region_VH.
 */
public class Region_RVA extends BaseItemAdapter<RegionItemVo, Region_VH> {
	public Region_RVA(List<RegionItemVo> list) {
		super(list);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.region_item_list_content;
	}

	@Override
	protected void setItemContents(Region_VH holder) {
		holder.regionTextView.setText(currentItemVo.getRegion());
	}
}
