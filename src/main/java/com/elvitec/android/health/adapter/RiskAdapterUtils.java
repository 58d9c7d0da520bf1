package com.elvitec.android.health.adapter;

/**
 * Final and declares no fields or methods.
 */
public final class RiskAdapterUtils {
}
