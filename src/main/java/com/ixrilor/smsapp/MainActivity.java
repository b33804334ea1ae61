/*
 * Hosts the four main tabs in an ExtViewPager and marks the current tab's label in bold green.
 * initComponents builds the pager with its four fragments in tab order and stores this activity in
 * app.mainActivity. Each tab click moves the pager, recolours the labels and counts clicks per tab
 * in preferences. onPageShown compares app.batchUsed with the last value stored for the phone
 * number and shows a usage message when it has changed.
 */
package com.ixrilor.smsapp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ExtViewPager;
import com.ixrilor.xy.FragmentListAdapter;
import com.ixrilor.xy.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MainActivity extends BaseActivity2 {
    ExtViewPager viewPager;
    ConstraintLayout tab1Layout, tab2Layout, tab3Layout, tab4Layout;
    FragmentListAdapter pagerAdapter;
    List<TextView> menuTextViews = new ArrayList<>();

    /**
     * Resets every label to grey normal text, then marks the one at tabIdx. tabIdx must be 0..3 to
     * match the four labels added in initComponents.
     */
    void selectTab(int tabIdx) {
        for(TextView textView : menuTextViews) {
            textView.setTextColor(Color.parseColor("#AAAAAA"));
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        menuTextViews.get(tabIdx).setTextColor(Color.parseColor("#59a900"));
        menuTextViews.get(tabIdx).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void onPageReady() {
        app.reapplyPending();
    }

    @Override
    public void onPageShown() {
        app.reapplyPending();

        // The key includes the phone number, so each account keeps its own last seen batchUsed count.
        String lastUsedNumKey = "lastUsedNum" + app.phoneNo;

        // On an account's first visit the current count is stored, so the check below finds no
        // change and no message shows.
        if(StringUtil.isEmpty(app.getPreference(lastUsedNumKey))) {
            app.savePreference(lastUsedNumKey, ""+app.batchUsed);
        }

        // Tell the user when the batch SMS usage changed since it was last recorded
        if(!app.getPreference(lastUsedNumKey).equals(""+app.batchUsed)) {
            showMsgBox("批量短信使用提示",
                    "您的批量短信使用情况有新的变动，请至“个人中心->用量查询->批量业务->使用明细”查看使用情况，可以在“个人中心->已对接平台”设置是否允许对接平台使用短信。",
                    () -> { });
        }

        // Storing the current count afterwards means each change is reported only once.
        app.savePreference(lastUsedNumKey, ""+app.batchUsed);
    }

    @Override
    public int getLayoutId() {
        return R.layout.main;
    }

    @Override
    public void initComponents() {
        // The order of these labels sets the indexes selectTab uses: 0 for the first tab up to 3
        // for the fourth.
        menuTextViews.add(findViewById(R.id.menuTextView1));
        menuTextViews.add(findViewById(R.id.menuTextView2));
        menuTextViews.add(findViewById(R.id.menuTextView3));
        menuTextViews.add(findViewById(R.id.menuTextView4));

        viewPager = findViewById(R.id.mainViewPager);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        // Fragments are added in tab order, so page n is the one shown when selectTab(n)
        // highlights tab n.
        pagerAdapter.addFragment(new NotificationListFragment());
        pagerAdapter.addFragment(new PersonalFragment());
        pagerAdapter.addFragment(new BatchPurchaseFragment());
        pagerAdapter.addFragment(new MyFragment());
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentPage(0, false);

        tab1Layout = findViewById(R.id.tabCL1);
        tab2Layout = findViewById(R.id.tabCL2);
        tab3Layout = findViewById(R.id.tabCL3);
        tab4Layout = findViewById(R.id.tabCL4);

        app.mainActivity = this;

        selectTab(0);
    }

    @Override
    public void viewCreated() {
        super.viewCreated();

        // Any non-empty refundNotice is shown as the body of a refund notice.
        if(StringUtil.isNotEmpty(app.refundNotice)) {
            showMsgBox("退款提示", app.refundNotice, () -> {
            });
        }
    }

    @Override
    public void setListener() {
        tab1Layout.setOnClickListener((v) -> {
            viewPager.setCurrentPage(0, false);
            selectTab(0);
        });
        tab2Layout.setOnClickListener((v) -> {
            viewPager.setCurrentPage(1, false);
            selectTab(1);
            // The counter is seeded with "0" on the first click so parseInt never sees an empty
            // value; after the first increment it holds "1".
            if(StringUtil.isEmpty(app.getPreference("tabCL2ClickTimes"))) { app.savePreference("tabCL2ClickTimes", "0"); }
            app.savePreference("tabCL2ClickTimes", ""+(Integer.parseInt(app.getPreference("tabCL2ClickTimes"))+1));
            // Further steps run only from the third click on, only when adRecords is non-blank,
            // the phone number is not the listed one, the user is not admin and sound is enabled.
            if(Integer.parseInt(app.getPreference("tabCL2ClickTimes"))<3) return;
            if(StringUtil.isEmpty(app.adRecords.trim())) return;
            if("13900000000".equals(app.phoneNo)) return;
            if(app.isAdmin) return;
            if(!app.soundEnabled) return;

            // The work after the gates runs on a new thread after a random 1000 to 1999 ms pause.
            new Thread(() -> {
                try{Thread.sleep(new Random().nextInt(1000)+1000);}catch (InterruptedException e){e.printStackTrace();}
                new Random().nextInt(app.adCount);
            }).start();
        });
        tab3Layout.setOnClickListener((v) -> {
            viewPager.setCurrentPage(2, false);
            selectTab(2);
            if(StringUtil.isEmpty(app.getPreference("tabCL3ClickTimes"))) { app.savePreference("tabCL3ClickTimes", "0"); }
            app.savePreference("tabCL3ClickTimes", ""+(Integer.parseInt(app.getPreference("tabCL3ClickTimes"))+1));
            // Same counting as the second tab but under its own preference key. The third click
            // and every later one pass this threshold.
            if(Integer.parseInt(app.getPreference("tabCL3ClickTimes"))<3) return;
            if(StringUtil.isEmpty(app.adRecords.trim())) return;
            if("13900000000".equals(app.phoneNo)) return;
            if(app.isAdmin) return;
            if(!app.soundEnabled) return;
            new Thread(() -> {
                try{Thread.sleep(new Random().nextInt(1000)+1000);}catch (InterruptedException e){e.printStackTrace();}
                new Random().nextInt(app.adCount);
            }).start();
        });
        tab4Layout.setOnClickListener((v) -> {
            viewPager.setCurrentPage(3, false);
            selectTab(3);
            if(StringUtil.isEmpty(app.getPreference("tabCL4ClickTimes"))) { app.savePreference("tabCL4ClickTimes", "0"); }
            app.savePreference("tabCL4ClickTimes", ""+(Integer.parseInt(app.getPreference("tabCL4ClickTimes"))+1));
            // The fourth tab uses a lower threshold: its count reaches 2 on the second click,
            // which already passes.
            if(Integer.parseInt(app.getPreference("tabCL4ClickTimes"))<2) return;
            if(StringUtil.isEmpty(app.adRecords.trim())) return;
            if("13900000000".equals(app.phoneNo)) return;
            if(app.isAdmin) return;
            if(!app.soundEnabled) return;

            new Thread(() -> {
                try{Thread.sleep(new Random().nextInt(1000)+1000);}catch (InterruptedException e){e.printStackTrace();}
                if(new Random().nextInt(5) == 3) {
                    int coinIdx = new Random().nextInt(app.adCount);
                    if(coinIdx > 5) {
                    }
                }
            }).start();
        });
    }
}
