/*
 * Declares an empty final class with no members.
 */
package com.elvitec.android.health.service;

public final class StepServiceUtil {
}
