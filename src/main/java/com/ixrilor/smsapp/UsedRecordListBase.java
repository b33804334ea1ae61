/*
 * Base for the used record list screen: subclasses get the used_record layout and its recycler
 * view, typed to UsedRecord_RVA and UsedRecordItemVo.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.RecyclerBaseActivity;
import com.ixrilor.zc.list.UsedRecordItemVo;
import com.ixrilor.zc.list.UsedRecord_RVA;

public abstract class UsedRecordListBase extends RecyclerBaseActivity<UsedRecord_RVA, UsedRecordItemVo> {

    @Override
    public int getLayoutId() {
        return R.layout.used_record;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.used_record_items_recycler_view;
    }
}
