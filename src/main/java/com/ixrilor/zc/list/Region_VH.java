/*
 * Keeps the one region TextView of a row, found once in setItems and reused for every bind.
 */
package com.ixrilor.zc.list;

import android.view.View;
import android.widget.TextView;

import com.ixrilor.xy.BaseItemViewHolder;
import com.ixrilor.smsapp.R;

public class Region_VH extends BaseItemViewHolder {

	public Region_VH(View itemView) {
		super(itemView);
	}

	public TextView regionTextView;

	@Override
	protected void setItems() {
		regionTextView = itemView.findViewById(R.id.regionTextView);
	}
}
