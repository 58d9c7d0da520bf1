package com.elvitec.android.health.activity;

/**
 * Activity存根
 */
public final class ActivityStub {
}
