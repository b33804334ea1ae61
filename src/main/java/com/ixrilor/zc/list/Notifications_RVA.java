/*
 * Fills each notification row with its title and time, copied as they are. The item's content is
 * not shown in the row.
 */
package com.ixrilor.zc.list;

import com.ixrilor.xy.BaseItemAdapter;
import com.ixrilor.smsapp.R;

import java.util.List;

/**
 * Rows use notifications_item_list_content, so its ids must match those looked up in
 * Notifications_VH.
 */
public class Notifications_RVA extends BaseItemAdapter<NotificationsItemVo, Notifications_VH> {
	public Notifications_RVA(List<NotificationsItemVo> list) {
		super(list);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.notifications_item_list_content;
	}

	@Override
	protected void setItemContents(Notifications_VH holder) {
		holder.titleTextView.setText(currentItemVo.getTitle());
		holder.timeTextView.setText(currentItemVo.getTime());
	}
}
