/*
 * Declares a final class that has no declared members at all.
 */
package com.elvitec.android.health.fragment;

public final class EmptyFragmentStub {
}
