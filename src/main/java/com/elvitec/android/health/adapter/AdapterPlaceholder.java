/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.elvitec.android.health.adapter;

public final class AdapterPlaceholder
{
}
