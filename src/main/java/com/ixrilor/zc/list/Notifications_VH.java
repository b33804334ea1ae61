/*
 * Keeps the title and time TextViews of a notification row, looked up once from itemView in
 * setItems.
 */
package com.ixrilor.zc.list;

import android.view.View;
import android.widget.TextView;

import com.ixrilor.xy.BaseItemViewHolder;
import com.ixrilor.smsapp.R;

public class Notifications_VH extends BaseItemViewHolder {

	public Notifications_VH(View itemView) {
		super(itemView);
	}

	public TextView titleTextView;
	public TextView timeTextView;

	@Override
	protected void setItems() {
		titleTextView = itemView.findViewById(R.id.titleTextView);
		timeTextView = itemView.findViewById(R.id.timeTextView);
	}
}
