/*
 * Purchase row data, all held as display text; Lombok's equality ignores ListViewItemVo's fields.
 */
package com.ixrilor.zc.list;

import com.ixrilor.xy.ListViewItemVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class BuyRecordItemVo extends ListViewItemVo {

    private String payWay;
    private String buyType;
    private String amount;
    private String time;
}
