/*
 * Holds a points summary: a total point value plus two lists of task entries, one of DailyTaskBean
 * and one of ExtraTaskBean, each entry carrying a done flag, a point value and a task name. All
 * values are Strings and nothing is parsed or checked, so the lists and fields stay null until
 * their setters are called.
 */
package com.elvitec.android.health.entity;

import java.util.List;

/**
 * 我的积分
 */
public class MyPointEntity {

	// 每日任务
	private List<DailyTaskBean> dailyTask;
	// 附加任务
	private List<ExtraTaskBean> extraTask;
	/**
	 * The total point value is kept as text; callers must parse it themselves before doing
	 * arithmetic with it.
	 */
	private String point;

	public List<DailyTaskBean> getDailyTask() {
		return dailyTask;
	}

	public List<ExtraTaskBean> getExtraTask() {
		return extraTask;
	}

	public String getPoint() {
		return point;
	}

	public void setDailyTask(List<DailyTaskBean> dailyTask) {
		this.dailyTask = dailyTask;
	}

	public void setExtraTask(List<ExtraTaskBean> extraTask) {
		this.extraTask = extraTask;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public static class DailyTaskBean {
		/** 是否完成 */
		private String isDone;
		/** 积分 */
		private String point;
		/** 任务名字 */
		private String taskName;

		public String getIsDone() {
			return isDone;
		}

		public String getPoint() {
			return point;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setIsDone(String isDone) {
			this.isDone = isDone;
		}

		public void setPoint(String point) {
			this.point = point;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}
	}

	/**
	 * Has the same three String fields as DailyTaskBean but is a distinct type, so a list of one
	 * cannot be passed where a list of the other is expected.
	 */
	public static class ExtraTaskBean {

		/** 是否完成 */
		private String isDone;
		/** 积分 */
		private String point;
		/** 任务名字 */
		private String taskName;

		public String getIsDone() {
			return isDone;
		}

		public String getPoint() {
			return point;
		}

		public String getTaskName() {
			return taskName;
		}

		public void setIsDone(String isDone) {
			this.isDone = isDone;
		}

		public void setPoint(String point) {
			this.point = point;
		}

		public void setTaskName(String taskName) {
			this.taskName = taskName;
		}

	}
}
