/*
 * Bundles discovery page content: a knowledge string plus topic and news lists, all stored and
 * returned by reference without copying.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 发现模块
 */
public class FindPageEntity implements Serializable{

	private static final long serialVersionUID = -7798348888343173078L;

	/**
	 * knowledge-信微课
	 */
	private String knowledge;

	/**
	 * 话题
	 */
	private List<TopicEntity> topic;

	/**
	 * 报道
	 */
	private List<RecommendEntity> news;

	public String getKnowledge() {
		return knowledge;
	}

	/**
	 * Exposes the news field under the property name recommend, so bean-style tools see recommend
	 * while field-based mappers see news.
	 */
	public List<RecommendEntity> getRecommend() {
		return news;
	}

	public List<TopicEntity> getTopic() {
		return topic;
	}

	public void setKnowledge(String knowledge) {
		this.knowledge = knowledge;
	}

	public void setRecommend(List<RecommendEntity> recommend) {
		this.news = recommend;
	}

	public void setTopic(List<TopicEntity> topic) {
		this.topic = topic;
	}
}
