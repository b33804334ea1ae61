/*
 * Empty serializable base for list items; Lombok @Data supplies equals, hashCode and toString.
 */
package com.ixrilor.xy;

import java.io.Serializable;

@lombok.Data
public class ListViewItemVo implements Serializable {
}
