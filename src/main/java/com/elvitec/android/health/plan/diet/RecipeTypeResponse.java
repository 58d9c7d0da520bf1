/*
 * Holds the list of recipe types and the response marker. types stays null until set.
 */
package com.elvitec.android.health.plan.diet;

import java.util.List;

/**
 * 食谱分类的查询结果
 */
public class RecipeTypeResponse {

	private List<RecipeType> types;
	private String response;

	public List<RecipeType> getTypes() {
		return types;
	}

	public void setTypes(List<RecipeType> types) {
		this.types = types;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
