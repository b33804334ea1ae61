/*
 * Lombok generates getI, getT and getP, with equality that ignores ListViewItemVo's fields; p is a
 * float, not text.
 */
package com.ixrilor.zc.list;

import com.ixrilor.xy.ListViewItemVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A project: i is its id, t its name and p its price, which PInfoActivity copies to
 * app.projectPrice.
 */
@Data
@EqualsAndHashCode(callSuper = false)
public class PInfoItemVo extends ListViewItemVo {

    private String i;
    private String t;
    private float p;
}
