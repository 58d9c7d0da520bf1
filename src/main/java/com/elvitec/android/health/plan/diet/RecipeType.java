/*
 * Holds one recipe type: its id, display name and keywords. The grid shows typeName, while search
 * suggestions show keywords.
 */
package com.elvitec.android.health.plan.diet;

/**
 * 食谱分类
 */
public class RecipeType {

	private String typeId;
	private String typeName;
	private String keywords;

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
}
