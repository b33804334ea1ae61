/*
 * Notification row data with title, time and content texts; Lombok's equality skips
 * ListViewItemVo's fields.
 */
package com.ixrilor.zc.list;

import com.ixrilor.xy.ListViewItemVo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = false)
public class NotificationsItemVo extends ListViewItemVo {

    private String title;
    private String time;
    private String content;
}
