/*
 * Base for the notifications list: subclasses get the home layout and its notifications recycler
 * view, typed to Notifications_RVA and NotificationsItemVo.
 */
package com.ixrilor.smsapp;

import com.ixrilor.xy.ListBaseActivity;
import com.ixrilor.zc.list.NotificationsItemVo;
import com.ixrilor.zc.list.Notifications_RVA;

public abstract class NotificationsListBase extends ListBaseActivity<Notifications_RVA, NotificationsItemVo> {

    @Override
    public int getLayoutId() {
        return R.layout.home;
    }

    @Override
    public int getRecyclerViewId() {
        return R.id.notifications_items_recycler_view;
    }
}
