/*
 * One health trend entry holding only a name. The name is filled from outside and read through the
 * getter.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 健康趋势的一条
 */
public class TrendList implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;

    public String getName() {
        return name;
    }
}
