/*
 * Holder for one points task: its name, the points it earns as a string, and isDone, where
 * PointTaskAdapter treats only "1" as finished.
 */
package com.elvitec.android.health.more.point;

/**
 * 积分任务
 */
public class PointTaskItem {

	private String taskName;
	private String point;
	private String isDone;

	public String getTaskName() {
		return taskName;
	}

	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}

	public String getIsDone() {
		return isDone;
	}

	public void setIsDone(String isDone) {
		this.isDone = isDone;
	}
}
