/*
 * Self-nesting region node; Lombok generates getN, getS and the matching setters.
 */
package com.ixrilor.zc.list;

import java.util.List;

import lombok.Data;

/**
 * One region read by Gson from raw/region: n is its name, s its sub-regions.
 */
@Data
public class Addr {

    private String n;
    private List<Addr> s;
}
