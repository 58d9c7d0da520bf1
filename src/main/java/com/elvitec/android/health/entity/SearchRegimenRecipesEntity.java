/*
 * Read-only recipe search suggestion that pairs an id with its keyword text. The fields are filled
 * from outside.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 食谱搜索提示的一条
 */
public class SearchRegimenRecipesEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String keywords;

    public String getId() {
        return id;
    }

    public String getKeywords() {
        return keywords;
    }
}
