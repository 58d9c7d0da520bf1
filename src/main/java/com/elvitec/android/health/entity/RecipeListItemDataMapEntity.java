package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 菜谱类型接口返回数据列表中带有的类型Map
 */
public class RecipeListItemDataMapEntity implements Serializable {

	/**
	 * Key names equal to the field names typeId, typeName and keywords.
	 */
	public static final String KEY_TYPE_ID = "typeId";
	public static final String KEY_TYPE_NAME = "typeName";
	public static final String KEY_KEYWORDS = "keywords";

	/**
	 * 类型Id
	 */
	private String typeId;
	/**
	 * 类型名称
	 */
	private String typeName;
	/**
	 * 关键字
	 */
	private String keywords;

	/**
	 * All fields start as empty strings, so getters return non-null values unless a setter passes
	 * null.
	 */
	public RecipeListItemDataMapEntity() {
		typeId = "";
		typeName = "";
		keywords = "";
	}

	/**
	 * @return the keywords
	 */
	public String getKeywords() {
		return keywords;
	}

	/**
	 * @return the typeId
	 */
	public String getTypeId() {
		return typeId;
	}

	/**
	 * @return the typeName
	 */
	public String getTypeName() {
		return typeName;
	}

	/**
	 * @param keywords
	 *            the keywords to set
	 */
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	/**
	 * @param typeId
	 *            the typeId to set
	 */
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * @param typeName
	 *            the typeName to set
	 */
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

}
