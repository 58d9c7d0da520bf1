/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.elvitec.android.health.adapter;

public final class AdapterConstants {
}
