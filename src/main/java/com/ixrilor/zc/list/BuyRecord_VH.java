/*
 * Keeps the four TextViews of a purchase row so that binding needs no lookups. A missing id leaves
 * its field null, and the bind fails on it.
 */
package com.ixrilor.zc.list;

import android.view.View;
import android.widget.TextView;

import com.ixrilor.xy.BaseItemViewHolder;
import com.ixrilor.smsapp.R;

public class BuyRecord_VH extends BaseItemViewHolder {

	public BuyRecord_VH(View itemView) {
		super(itemView);
	}

	public TextView payWayTextView;
	public TextView buyTypeTextView;
	public TextView amountTextView;
	public TextView timeTextView;

	@Override
	protected void setItems() {
		payWayTextView = itemView.findViewById(R.id.payWayTextView);
		buyTypeTextView = itemView.findViewById(R.id.buyTypeTextView);
		amountTextView = itemView.findViewById(R.id.amountTextView);
		timeTextView = itemView.findViewById(R.id.timeTextView);
	}
}
