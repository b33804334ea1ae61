/*
 * Binds one BuyRecordItemVo to a BuyRecord_VH row, copying its four texts unchanged into the
 * matching TextViews. It reads the item from currentItemVo rather than from a position.
 */
package com.ixrilor.zc.list;

import com.ixrilor.xy.BaseItemAdapter;
import com.ixrilor.smsapp.R;

import java.util.List;

/**
 * Rows use buy_record_item_list_content, so its ids must match those looked up in BuyRecord_VH.
 */
public class BuyRecord_RVA extends BaseItemAdapter<BuyRecordItemVo, BuyRecord_VH> {
	public BuyRecord_RVA(List<BuyRecordItemVo> list) {
		super(list);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.buy_record_item_list_content;
	}

	@Override
	protected void setItemContents(BuyRecord_VH holder) {
		holder.payWayTextView.setText(currentItemVo.getPayWay());
		holder.buyTypeTextView.setText(currentItemVo.getBuyType());
		holder.amountTextView.setText(currentItemVo.getAmount());
		holder.timeTextView.setText(currentItemVo.getTime());
	}
}
