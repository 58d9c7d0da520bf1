package com.altania.tdcommonmodel;

public final class BuildConfig {

	/**
	 * Boolean
	 */
	public final static boolean IS_RELEASE_VERSION = true;

	/**
	 * Boolean
	 */
	public final static boolean IS_OUTPUT_LOG = true;

	/**
	 * Boolean
	 */
	public final static boolean IS_BETA_VERSION = false;

	/**
	 * String
	 */
	@Deprecated
	public final static String APPLICATION_ID = "com.altania.tdcommonmodel";

	/**
	 * String
	 */
	public final static String LIBRARY_PACKAGE_NAME = "com.altania.tdcommonmodel";

	/**
	 * String
	 */
	public final static String VERSION_NAME = "1.0.0.100";

	/**
	 * int
	 */
	public final static int VERSION_CODE = 10000100;

	/**
	 * String
	 */
	public final static String FLAVOR = "";

	/**
	 * String
	 */
	public final static String BUILD_TYPE = "release";

	/**
	 * Boolean
	 */
	public static final boolean DEBUG = false;
}
