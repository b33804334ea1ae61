/*
 * Keeps the TextViews of one used-record row so that UsedRecord_RVA can fill them directly;
 * setItems resolves each view once, by its id in the row layout.
 */
package com.ixrilor.zc.list;

import android.view.View;
import android.widget.TextView;

import com.ixrilor.xy.BaseItemViewHolder;
import com.ixrilor.smsapp.R;

public class UsedRecord_VH extends BaseItemViewHolder {

	public UsedRecord_VH(View itemView) {
		super(itemView);
	}

	public TextView projIdTextView;
	public TextView timeTextView;
	public TextView phoneNoTextView;
	public TextView districtTextView;
	public TextView smCodeTextView;
	public TextView useCountTextView;
	public TextView plateformTextView;

	/**
	 * The public fields stay null until this runs, so setItemContents must only receive a holder
	 * on which it has already been called.
	 */
	@Override
	protected void setItems() {
		projIdTextView = itemView.findViewById(R.id.projIdTextView);
		timeTextView = itemView.findViewById(R.id.timeTextView);
		phoneNoTextView = itemView.findViewById(R.id.phoneNoTextView);
		districtTextView = itemView.findViewById(R.id.districtTextView);
		smCodeTextView = itemView.findViewById(R.id.smCodeTextView);
		useCountTextView = itemView.findViewById(R.id.useCountTextView);
		plateformTextView = itemView.findViewById(R.id.plateformTextView);
	}
}
