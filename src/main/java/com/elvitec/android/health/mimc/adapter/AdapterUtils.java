/*
 * Declares an empty final class with no members in this package.
 */
package com.elvitec.android.health.mimc.adapter;

public final class AdapterUtils {
}
