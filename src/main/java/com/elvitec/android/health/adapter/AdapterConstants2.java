/*
 * Declares an empty final class with no fields or methods.
 */
package com.elvitec.android.health.adapter;

public final class AdapterConstants2 {
}
