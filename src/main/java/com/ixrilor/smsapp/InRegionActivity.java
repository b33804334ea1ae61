/*
 * Lets the user pick a level-1 and then a level-2 region. Each pick opens RegionActivity with "L1"
 * or "L2" and, on return, shows the shared app.regionLevel1 or app.regionLevel2 value. The pick
 * button only closes the screen, so the choices stay in app.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;
import android.widget.Button;
import android.widget.TextView;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StartParam;
import com.ixrilor.xy.StringUtil;

/**
 * Two-level region picker. The choices themselves live in app.regionLevel1 and app.regionLevel2.
 */
public class InRegionActivity extends BaseActivity2 {
    ConstraintLayout level1Layout, level2Layout;
    TextView level1Text, level2Text;

    Button pickButton;

    @Override
    public int getLayoutId() {
        return R.layout.in_region;
    }

    @Override
    public void initComponents() {
        pickButton = findViewById(R.id.pickButton);
        level1Text = findViewById(R.id.l1TextView);
        level2Text = findViewById(R.id.l2TextView);
        level1Layout = findViewById(R.id.l1CL);
        level2Layout = findViewById(R.id.l2CL);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        level1Layout.setOnClickListener((v)->{
            StartParam r = new StartParam();
            r.setValue("L1");
            startForResult(RegionActivity.class, r, (w)->{
                // The label is refreshed from app.regionLevel1 whatever the result, and null is
                // shown as an empty string.
                level1Text.setText(app.regionLevel1==null?"":app.regionLevel1);
                // Any result other than "Back" clears the level-2 label, because a new level-1
                // choice may not match it. app.regionLevel2 itself is not cleared here.
                if (!"Back".equals(w.getValue())) level2Text.setText("");
            });
        });

        level2Layout.setOnClickListener((v)->{
            // An empty level-1 choice blocks level 2 with a tip.
            if (StringUtil.isEmpty(app.regionLevel1)) {
                showTips("请选择一级区域");
                return;
            }
            StartParam r = new StartParam();
            r.setValue("L2");
            startForResult(RegionActivity.class, r, (w)->{
                // Refreshed on every result, Back included, because the label only mirrors
                // app.regionLevel2.
                level2Text.setText(app.regionLevel2==null?"":app.regionLevel2);
            });
        });

        pickButton.setOnClickListener((v)->{
            // Closes with plain finish(), unlike the back area's finishBack(). The selections
            // remain in app.regionLevel1 and app.regionLevel2.
            finish();
        });

        findViewById(R.id.backCL).setOnClickListener((v)->{
            finishBack();
        });
    }
}
