/*
 * An empty final class with no members, holding no configuration values.
 */
package com.elvitec.android.health.widget.switchbutton;

public final class SwitchButtonConfig {
}
