/*
 * Plain data holder for a recipe suggestion query result: a response string and the list of recipe
 * types. Both fields are filled and read only through the setters and getters, and either may be
 * null until set.
 */
package com.elvitec.android.health.plan.diet;

import java.util.List;

/**
 * 食谱推荐的查询结果
 */
public class SuggestResponse {

	private String response;
	private List<RecipeType> suggestList;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<RecipeType> getSuggestList() {
		return suggestList;
	}

	public void setSuggestList(List<RecipeType> suggestList) {
		this.suggestList = suggestList;
	}
}
