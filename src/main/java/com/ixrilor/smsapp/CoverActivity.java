/*
 * Hosts four fragment pages in an ExtViewPager, with a tab bar of four labels. Tab index i
 * switches the pager to page i and highlights label i, so the order of menuTextViews, the
 * fragments added to the adapter and the tab click handlers must stay aligned. The first tab is
 * selected on start, and onPageReady calls app.reapplyPending.
 */
package com.ixrilor.smsapp;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ExtViewPager;
import com.ixrilor.xy.FragmentListAdapter;

import java.util.ArrayList;
import java.util.List;

public class CoverActivity extends BaseActivity2{
    ConstraintLayout tabLayout1;
    ConstraintLayout tabLayout2;
    ConstraintLayout tabLayout3;
    ConstraintLayout tabLayout4;
    ExtViewPager pager;
    FragmentListAdapter pagerAdapter;
    /**
     * Holds the four tab labels in tab order; filled in initComponents.
     */
    List<TextView> menuTextViews = new ArrayList<>();

    /**
     * Resets every label to gray normal text, then makes only the chosen one green and bold.
     * tabIndex must be 0 to 3, or the get call throws.
     */
    void selectTab(int tabIndex){
        for(TextView v : menuTextViews){
            v.setTextColor(Color.parseColor("#AAAAAA"));
            v.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }
        menuTextViews.get(tabIndex).setTextColor(Color.parseColor("#59a900"));
        menuTextViews.get(tabIndex).setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }


    @Override
    public void onPageReady() {
        app.reapplyPending();
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.cover;
    }

    @Override
    public void initComponents() {
        menuTextViews.add((TextView) findViewById(R.id.coverMenuTextView1));
        menuTextViews.add((TextView) findViewById(R.id.coverMenuTextView2));
        menuTextViews.add((TextView) findViewById(R.id.coverMenuTextView3));
        menuTextViews.add((TextView) findViewById(R.id.coverMenuTextView4));

        pager = findViewById(R.id.coverViewPager);
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager());
        // The order fragments are added in sets page indexes 0 to 3, which the tab handlers rely
        // on.
        pagerAdapter.addFragment(new ScanCaptureActivity());
        pagerAdapter.addFragment(new CoverTwoPage());
        pagerAdapter.addFragment(new CoverThreePage());
        pagerAdapter.addFragment(new CoverFourPage());
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(pagerAdapter);
        pager.setCurrentPage(0, false);

        tabLayout1 = (ConstraintLayout) findViewById(R.id.coverTabCL1);
        tabLayout2 = (ConstraintLayout) findViewById(R.id.coverTabCL2);
        tabLayout3 = (ConstraintLayout) findViewById(R.id.coverTabCL3);
        tabLayout4 = (ConstraintLayout) findViewById(R.id.coverTabCL4);
        selectTab(0);
    }

    @Override
    public void setListener() {
        // Each handler switches the pager first, then moves the highlight to the same index.
        tabLayout1.setOnClickListener(view -> {
            pager.setCurrentPage(0, false);
            selectTab(0);
        });
        tabLayout2.setOnClickListener(view -> {
            pager.setCurrentPage(1, false);
            selectTab(1);
        });
        tabLayout3.setOnClickListener(view -> {
            pager.setCurrentPage(2, false);
            selectTab(2);
        });
        tabLayout4.setOnClickListener(view -> {
            pager.setCurrentPage(3, false);
            selectTab(3);
        });
    }
}
