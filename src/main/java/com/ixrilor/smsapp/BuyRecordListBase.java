/*
 * Base for the buy record list screen: subclasses get the buy_record layout and its recycler view,
 * typed to BuyRecord_RVA and BuyRecordItemVo.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.RecyclerBaseActivity;
import com.ixrilor.zc.list.BuyRecordItemVo;
import com.ixrilor.zc.list.BuyRecord_RVA;

public abstract class BuyRecordListBase extends RecyclerBaseActivity<BuyRecord_RVA, BuyRecordItemVo> {

    @Override
    public int getLayoutId() {
        return R.layout.buy_record;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.buy_record_items_recycler_view;
    }
}
