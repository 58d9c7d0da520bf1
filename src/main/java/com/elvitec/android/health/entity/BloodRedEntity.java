package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 录入测量值后服务器返回的结果
 */
public class BloodRedEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The result of one reading: type "0" normal, "1" high, "2" low, "3" danger, its description
	 * and the points it earned ("0" for none).
	 */
	public static class BloodRedDataMap implements Serializable {

		private static final long serialVersionUID = 1L;
		private String type;
		private String description;
		private String point;

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPoint() {
			return point;
		}

		public void setPoint(String point) {
			this.point = point;
		}
	}
}
