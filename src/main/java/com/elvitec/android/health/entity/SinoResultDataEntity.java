/*
 * Holds one blood glucose and cholesterol result set: GLU, CHOL, HDLC, LDLC, TG, NONHDLC, TCHDLC
 * and LDLCHDLC readings, each in its own small inner class holding a value, most with a unit.
 * There are only getters, so the readings stay null unless set by reflection.
 */
package com.elvitec.android.health.entity;

/**
 * 血糖胆固醇实体
 */
public class SinoResultDataEntity {

	/** CHOL */
	private CHOLEntity CHOL;
	/** GLU */
	private GLUEntity GLU;
	/** HDLC */
	private HDLCEntity HDLC;
	/** LDLC */
	private LDLCEntity LDLC;
	/** LDLC/HDLC */
	private LDLCHDLCEntity LDLCHDLC;
	/** NONHDLC */
	private NONHDLCEntity NONHDLC;
	/** TCHDLC */
	private TCHDLCEntity TCHDLC;
	/** TG */
	private TGEntity TG;

	/**
	 * The inner classes are not static, so creating one directly needs an enclosing
	 * SinoResultDataEntity instance, e.g. outer.new GLUEntity().
	 */
	public class GLUEntity {
		/** 单位 */
		private String unit;
		/** 值 */
		private String value;

		public String getUnit() {
			return unit;
		}

		public String getValue() {
			return value;
		}
	}

	public class CHOLEntity {
		/** 单位 */
		private String unit;
		/** 值 */
		private String value;

		public String getUnit() {
			return unit;
		}

		public String getValue() {
			return value;
		}
	}

	public class LDLCEntity {
		/** 单位 */
		private String unit;
		/** 值 */
		private String value;

		public String getUnit() {
			return unit;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Has a value but no unit, as does LDLCHDLCEntity.
	 */
	public class TCHDLCEntity {
		/** 值 */
		private String value;

		public String getValue() {
			return value;
		}
	}

	public class TGEntity {
		/** 单位 */
		private String unit;
		/** 值 */
		private String value;

		public String getUnit() {
			return unit;
		}

		public String getValue() {
			return value;
		}
	}

	public class HDLCEntity {
		/** 单位 */
		private String unit;
		/** 值 */
		private String value;

		public String getUnit() {
			return unit;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Unlike the other readings, its number is stored in result, not value, so code must call
	 * getResult here instead of getValue.
	 */
	public class NONHDLCEntity {
		/** 结果 */
		private String result;
		/** 单位 */
		private String unit;

		public String getResult() {
			return result;
		}

		public String getUnit() {
			return unit;
		}
	}

	public class LDLCHDLCEntity {
		/** 值 */
		private String value;

		public String getValue() {
			return value;
		}
	}

	public CHOLEntity getCHOL() {
		return CHOL;
	}

	public GLUEntity getGLU() {
		return GLU;
	}

	public HDLCEntity getHDLC() {
		return HDLC;
	}

	public LDLCEntity getLDLC() {
		return LDLC;
	}

	public LDLCHDLCEntity getLDLCHDLC() {
		return LDLCHDLC;
	}

	public NONHDLCEntity getNONHDLC() {
		return NONHDLC;
	}

	public TCHDLCEntity getTCHDLC() {
		return TCHDLC;
	}

	public TGEntity getTG() {
		return TG;
	}

}
