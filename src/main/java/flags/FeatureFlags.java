/*
 * Exposes one compile-time boolean constant, DEBUG, fixed to false.
 */
package flags;

public final class FeatureFlags {
    public static final boolean DEBUG = false;
}
