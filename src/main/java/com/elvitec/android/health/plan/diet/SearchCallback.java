/*
 * One method, called with the query string that the implementer should search for.
 */
package com.elvitec.android.health.plan.diet;

/**
 * 收到搜索关键字的页面
 */
public interface SearchCallback {
	void onSearch(String query);
}
