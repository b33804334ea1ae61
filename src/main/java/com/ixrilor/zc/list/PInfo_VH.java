/*
 * Keeps the three TextViews of a project row, looked up once in setItems; an id missing from the
 * row layout leaves a field null.
 */
package com.ixrilor.zc.list;

import android.view.View;
import android.widget.TextView;

import com.ixrilor.xy.BaseItemViewHolder;
import com.ixrilor.smsapp.R;

public class PInfo_VH extends BaseItemViewHolder {

	public PInfo_VH(View itemView) {
		super(itemView);
	}

	public TextView idTextView;
	public TextView nameTextView;
	public TextView priceTextView;

	@Override
	protected void setItems() {
		idTextView = itemView.findViewById(R.id.idTextView);
		nameTextView = itemView.findViewById(R.id.nameTextView);
		priceTextView = itemView.findViewById(R.id.priceTextView);
	}
}
