package com.ixrilor.smsapp;

import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixrilor.xy.ResultParam;
import com.ixrilor.zc.list.Addr;
import com.ixrilor.zc.list.RegionItemVo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class RegionActivity extends RegionListBase {

	List<Addr> regions;
	String level;

	/**
	 * At level "L1" the chosen name goes to app.regionLevel1. Any other level stores it in
	 * app.regionLevel2. The returned value is empty.
	 */
	@Override
	public void onItemClick(View view, int pos) {
		if (level.equals("L1")) {
			app.regionLevel1 = this.getItems().get(pos).getRegion();
		} else {
			app.regionLevel2 = this.getItems().get(pos).getRegion();
		}
		ResultParam r = new ResultParam();
		r.setValue("");
		finish(r);
	}

	@Override
	public void readStartParam() {
		this.level = (String) getStartParam().getValue();
	}

	@Override
	public void initData() {
		InputStream inStream = this.getResources().openRawResource(R.raw.region);
		byte[] buffer = null;
		try {
			// available() is taken as the full resource size, and the whole resource is read in
			// one call.
			int length = inStream.available();
			buffer = new byte[length];
			inStream.read(buffer, 0, length);
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		regions = new Gson().fromJson(new String(buffer),
				new TypeToken<List<Addr>>() {
				}.getType());
		// "L1" lists every top-level name. A level starting with "L2" lists only the children of
		// the entry matching app.regionLevel1, then stops. Any other level adds nothing.
		for (Addr item : regions) {
			if (level.equals("L1")) {
				RegionItemVo itemVo = new RegionItemVo();
				itemVo.setRegion(item.getN());
				addItem(itemVo);
			} else if (level.startsWith("L2")) {
				if (!item.getN().equals(app.regionLevel1))
					continue;
				for (Addr subItem : item.getS()) {
					RegionItemVo itemVo = new RegionItemVo();
					itemVo.setRegion(subItem.getN());
					addItem(itemVo);
				}
				break;
			}
		}
		notifyDataChanged();
	}

	@Override
	public void initComponents() {
		bindActivity(this);
		setViewHeight(R.id.statusBar, getStatusBarHeight());
	}

	@Override
	public void setListener() {
		findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
	}

}
