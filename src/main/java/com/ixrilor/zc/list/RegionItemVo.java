/*
 * Region list row data: a single region name, with Lombok accessors.
 */
package com.ixrilor.zc.list;

import com.ixrilor.xy.ListViewItemVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class RegionItemVo extends ListViewItemVo {

    private String region;
}
