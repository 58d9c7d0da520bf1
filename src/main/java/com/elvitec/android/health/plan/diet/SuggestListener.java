/*
 * Callback contract: a page implements onSuggest to receive the search keyword string typed
 * elsewhere.
 */
package com.elvitec.android.health.plan.diet;

/**
 * 收到搜索关键字的页面
 */
public interface SuggestListener {
	void onSuggest(String query);
}
