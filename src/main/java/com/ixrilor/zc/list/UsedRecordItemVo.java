/*
 * Holds one used-record list row, all values as strings; Lombok generates accessors, and equals
 * and hashCode ignore the inherited ListViewItemVo fields.
 */
package com.ixrilor.zc.list;

import com.ixrilor.xy.ListViewItemVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class UsedRecordItemVo extends ListViewItemVo {

    private String phoneNo;
    private String district;
    private String smCode;
    private String useCount;
    private String plateform;
    private String type;
}
