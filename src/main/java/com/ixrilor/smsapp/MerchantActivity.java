/*
 * Presents five choices and returns the picked one to the caller. Each tap wraps a two-letter code
 * (BX, LT, YD, DX or HW, matching the layouts bxCL, ltCL, ydCL, dxCL and hwCL) in a ResultParam
 * and passes it to finish. The back control calls finishBack, which hands back no code.
 */
package com.ixrilor.smsapp;

import android.support.constraint.ConstraintLayout;

import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.ResultParam;

public class MerchantActivity extends BaseActivity2 {
    ConstraintLayout bxLayout, ltLayout, ydLayout, dxLayout, hwLayout;

    @Override
    public void initComponents() {
        bxLayout = findViewById(R.id.bxCL);
        ltLayout = findViewById(R.id.ltCL);
        ydLayout = findViewById(R.id.ydCL);
        dxLayout = findViewById(R.id.dxCL);
        hwLayout = findViewById(R.id.hwCL);

        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.merchant;
    }

    @Override
    public void setListener() {
        bxLayout.setOnClickListener((v) -> {
            // A new ResultParam is built on each tap, so each result carries only the code of the
            // layout tapped.
            ResultParam resultParam = new ResultParam();
            resultParam.setValue("BX");
            finish(resultParam);
        });
        ltLayout.setOnClickListener((v) -> {
            ResultParam resultParam = new ResultParam();
            resultParam.setValue("LT");
            finish(resultParam);
        });
        ydLayout.setOnClickListener((v) -> {
            ResultParam resultParam = new ResultParam();
            resultParam.setValue("YD");
            finish(resultParam);
        });
        dxLayout.setOnClickListener((v) -> {
            ResultParam resultParam = new ResultParam();
            resultParam.setValue("DX");
            finish(resultParam);
        });
        hwLayout.setOnClickListener((v) -> {
            ResultParam resultParam = new ResultParam();
            resultParam.setValue("HW");
            finish(resultParam);
        });

        findViewById(R.id.backCL).setOnClickListener(v -> { finishBack(); });
    }
}
