/*
 * Shows one page of usage records from the API service. The value of app.usedRecordType at load
 * time picks the "usedNos" or "smUseHis" transaction and the matching response parser. Both
 * parsers rebuild the list through clearItems, addItem and notifyDataChanged. currentPage,
 * pageCount and the seek bar stay in step through updateProgress. Releasing the seek bar loads the
 * chosen page.
 */
package com.ixrilor.smsapp;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixrilor.xy.StringUtil;
import com.ixrilor.zc.list.UsedRecordItemVo;
import com.ixrilor.zctrs.CommonParam;
import com.ixrilor.zctrs.ResultListener;

import java.math.BigDecimal;

/**
 * Paged list of usage records. The value of app.usedRecordType at load time picks batch records (1) or
 * single-number records (anything else).
 */
public class UsedRecordActivity extends UsedRecordListBase {

    TextView pageTextView;
    SeekBar seekBar;

    /**
     * One-based page number sent as P; updateProgress keeps it between 1 and pageCount.
     */
    int currentPage = 1;
    /**
     * Set from the batch response header; single-number history resets it to 1.
     */
    int pageCount = 1;
    /**
     * Area code shown on each item: taken from the batch response, "86" for single-number records.
     */
    String district;

    @Override
    public void initComponents() {
        bindActivity(this);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
        seekBar = findViewById(R.id.seekBar);
        pageTextView = findViewById(R.id.pageTextView);
    }

    @Override
    public void setListener() {

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Slider position 0 maps to page 1, and larger values are capped at pageCount;
                    // with pageCount 5, position 0 shows "1/5".
                    currentPage = progress == 0?1:progress;
                    if(currentPage>pageCount) {
                        currentPage = pageCount;
                    }
                    pageTextView.setText(currentPage + "/" + pageCount);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Records load only when the drag ends, not on every step.
                loadRecords();
            }
        });

        findViewById(R.id.backCL).setOnClickListener(v -> finishBack());
    }

    @Override
    public void viewCreated() {
        loadRecords();
    }

    void loadRecords() {

        // The mode is read once per load, so a later change to app.usedRecordType affects only the
        // next load.
        int recordType = app.usedRecordType;

        showLoadingDlg();

        CommonParam param;
        ResultListener listener;

        if(recordType != 1) {

            // 单号使用记录
            param = new CommonParam().setTrsCode("smUseHis").setP(String.valueOf(currentPage));
            listener = result -> {

                // Runs before the result is checked, so the page label reflects the current values
                // even on failure.
                updateProgress();

                if(result == null) {

                    showTips(app.timeoutMessage);

                    dismissLoadingDlg();
                    return;
                }

                // Re-signs in with UsedRecordReloadCallback; the loading dialog stays open on this
                // path.
                if(app.isNetworkError(result)) {

                    app.signIn(new UsedRecordReloadCallback(this));
                    return;
                }

                // 显示错误信息
                if(result.errorOccurred()) {

                    showTips(result.getException().getMessage());
                    dismissLoadingDlg();
                    return;
                }

                dismissLoadingDlg();

                // The list is emptied before the empty check, so an empty reply leaves no stale
                // rows.
                clearItems();

                if (StringUtil.isEmpty((String) result.getR())) {
                    showTips("暂时没有使用记录");
                    return;
                }

                // Both "@" and tab separate records, and each record must be
                // "phone,platform,code"; "a,b,c@d,e,f" gives two items.
                String[] arrayValues = ((String) result.getR()).replaceAll("@", "\t").trim().split("\t");

                // Single-number history is shown as one page.
                pageCount = 1;
                district = "86";

                updateProgress();

                for (String smRecord : arrayValues) {

                    String[] arrayInfos = smRecord.split(",");

                    UsedRecordItemVo usedRecordItemVo = new UsedRecordItemVo();
                    usedRecordItemVo.setType("single");
                    usedRecordItemVo.setDistrict(district);
                    usedRecordItemVo.setPhoneNo(arrayInfos[0]);
                    usedRecordItemVo.setPlateform(arrayInfos[1]);
                    usedRecordItemVo.setUseCount("1");
                    usedRecordItemVo.setSmCode(arrayInfos[2]);
                    addItem(usedRecordItemVo);
                }

                notifyDataChanged();
            };
        }
        else {

            // 批量使用记录
            param = new CommonParam().setTrsCode("usedNos").setP(String.valueOf(currentPage));
            listener = result -> {

                updateProgress();

                if(result == null) {

                    showTips(app.timeoutMessage);

                    dismissLoadingDlg();
                    return;
                }

                if(app.isNetworkError(result)) {
                    app.signIn(new UsedRecordWebCallback(this));
                    return;
                }

                // 显示错误信息
                if(result.errorOccurred()) {

                    showTips(result.getException().getMessage());
                    dismissLoadingDlg();
                    return;
                }

                dismissLoadingDlg();

                clearItems();

                if (" ".equals(result.getR())) {

                    showTips("暂时没有使用记录");
                    return;
                }

                String[] arrayValues = ((String) result.getR()).split(" ");

                // The header is "pages district records"; BigDecimal.intValue drops any fraction,
                // so "3.0" gives 3 pages.
                pageCount = new BigDecimal(arrayValues[0]).intValue();
                district = arrayValues[1];

                updateProgress();

                // A reply with only the page count and district yields an empty list after the
                // page label is updated.
                if (arrayValues.length < 3) {
                    return;
                }

                arrayValues = arrayValues[2].split("\t");

                // 遍历短信号码数组
                for (String smRecord : arrayValues) {

                    String[] arrayInfos = smRecord.split(",");

                    UsedRecordItemVo usedRecordItemVo = new UsedRecordItemVo();
                    usedRecordItemVo.setType("batch");
                    usedRecordItemVo.setDistrict(district);
                    // Each record is "phone@name@count,code"; "p@x@4,123" gives phone p, a
                    // platform label built around x, count 4 and code 123.
                    usedRecordItemVo.setPhoneNo(arrayInfos[0].split("@")[0]);
                    usedRecordItemVo.setPlateform("羊毛剪(" + arrayInfos[0].split("@")[1] + ")");
                    usedRecordItemVo.setUseCount(arrayInfos[0].split("@")[2]);
                    usedRecordItemVo.setSmCode(arrayInfos[1]);
                    addItem(usedRecordItemVo);
                }

                notifyDataChanged();
            };
        }

        app.apiService.sendRequest(param, listener);
    }

    @Override
    public void onItemClick(View view, int position) {


    }

    /**
     * Clamps currentPage to 1..pageCount on the UI thread and shows "current/total"; currentPage 7
     * with pageCount 3 becomes "3/3".
     */
    public void updateProgress() {

        runOnUiThread(() -> {

            if(currentPage <1) {
                currentPage =1;
            }

            if(currentPage>pageCount)
                currentPage = pageCount;

            pageTextView.setText(String.format("%d/%d",currentPage, pageCount));
        });

        // The seek bar's max equals pageCount, so its position maps one to one to a page number.
        seekBar.setMax(pageCount);
        seekBar.setProgress(currentPage);
    }
}
