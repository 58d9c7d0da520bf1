/*
 * Plain holder for one collected recipe. RecipeCollectAdapter shows its name, steps, favorites and
 * icon. CollectItemClickListener passes its url, name and id to the detail page.
 */
package com.elvitec.android.health.plan.diet;

/**
 * 收藏的食谱
 */
public class CollectedRecipe {

	private String id;
	private String icon;
	private String name;
	private String steps;
	private String url;
	/**
	 * The favorite count is kept as a string and shown as text, so it is never parsed as a number.
	 */
	private String favorites;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSteps() {
		return steps;
	}

	public void setSteps(String steps) {
		this.steps = steps;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}
}
