/*
 * Holds one page of collected recipes and the response marker. recipes stays null until set.
 */
package com.elvitec.android.health.plan.diet;

import java.util.List;

/**
 * 收藏食谱的查询结果
 */
public class CollectResponse {

	private String response;
	private List<CollectedRecipe> recipes;

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public List<CollectedRecipe> getRecipes() {
		return recipes;
	}

	public void setRecipes(List<CollectedRecipe> recipes) {
		this.recipes = recipes;
	}
}
