/*
 * Base for the region list screen, fixing the region layout and its recycler view for Region_RVA
 * and RegionItemVo subclasses.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.RecyclerBaseActivity;
import com.ixrilor.zc.list.RegionItemVo;
import com.ixrilor.zc.list.Region_RVA;

public abstract class RegionListBase extends RecyclerBaseActivity<Region_RVA, RegionItemVo> {

    @Override
    public int getLayoutId() {
        return R.layout.region;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.region_items_recycler_view;
    }
}
