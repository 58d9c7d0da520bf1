/*
 * Declares an empty final class with only a public no-argument constructor and no members.
 */
package com.elvitec.android.health.adapter;

public final class AdapterUtils {
	
	public AdapterUtils() {
		
	}

}
