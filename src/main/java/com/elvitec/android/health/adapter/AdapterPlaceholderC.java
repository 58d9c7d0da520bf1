/*
 * Declares an empty final class without fields, methods or behavior.
 */
package com.elvitec.android.health.adapter;

public final class AdapterPlaceholderC {
}
