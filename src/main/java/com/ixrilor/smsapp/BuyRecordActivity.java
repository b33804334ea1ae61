/*
 * Loads the user's purchase records from the server once the list view exists, adding one list
 * item per record. The response is a tab-separated string of comma-separated records. A null
 * result, a network error (which starts a sign-in), a reported error or an empty string each end
 * the load without adding items.
 */
package com.ixrilor.smsapp;

import android.view.View;

import com.ixrilor.xy.StringUtil;
import com.ixrilor.zc.list.BuyRecordItemVo;
import com.ixrilor.zctrs.CommonParam;

public class BuyRecordActivity extends BuyRecordListBase{

    void initRecyclerView(){
        showLoadingDlg();
        app.apiService.sendRequest(new CommonParam().setTrsCode("buyRecord"), result->{
            if(result == null){
                showTips(app.timeoutMessage);
                dismissLoadingDlg();
                return;
            }else{
                if(app.isNetworkError(result)){
                    // The loading dialog is left showing here; sign-in is given BuyRecordCallback
                    // for this page.
                    app.signIn(new BuyRecordCallback(this));
                    return;
                }

                if(result.errorOccurred()){
                    showTips(result.getException().getMessage());
                    dismissLoadingDlg();
                    return;
                }

                dismissLoadingDlg();

                if(StringUtil.isEmpty((String)result.getR())){
                    showMsgBox("尚无记录", "请在“单量业务”或“批量业务”页面进行充值/购买。", ()->{
                    });
                    return;
                }

                // Example: "a,X,10,T\tw,Y,20,U" yields two records. Each record needs at least
                // four comma fields, otherwise reading fields[3] throws.
                String[] records = ((String)result.getR()).split("\t");
                for(String record: records){
                    String[] fields = record.split(",");
                    BuyRecordItemVo vo = new BuyRecordItemVo();
                    // Only "a" maps to 支付宝; every other key, including b, shows as 微信.
                    vo.setPayWay(fields[0].equals("a") ? "支付宝" : "微信");
                    vo.setBuyType(fields[1]);
                    vo.setAmount(fields[2]);
                    vo.setTime(fields[3]);
                    addItem(vo);
                }
                // The list is refreshed once, after all items are added.
                notifyDataChanged();
            }
        });

    }

    @Override
    public void viewCreated(){
        initRecyclerView();
    }

    @Override
    public void initComponents() {
        bindActivity(this);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        // 返回按钮
        View backCL = findViewById(R.id.backCL);
        backCL.setOnClickListener(
            view -> finishBack()
        );
    }

    @Override
    public void onItemClick(View v, int position) {
    }
}
