/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.elvitec.android.health.activity;

public final class PlaceholderActivityI {}
