/*
 * Base for the pinfo list screen, fixing the pinfo layout and its recycler view for PInfo_RVA and
 * PInfoItemVo subclasses.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.RecyclerBaseActivity;
import com.ixrilor.zc.list.PInfoItemVo;
import com.ixrilor.zc.list.PInfo_RVA;

public abstract class PInfoListBase extends RecyclerBaseActivity<PInfo_RVA, PInfoItemVo> {

    @Override
    public int getLayoutId() {
        return R.layout.pinfo;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.pinfo_items_recycler_view;
    }
}
