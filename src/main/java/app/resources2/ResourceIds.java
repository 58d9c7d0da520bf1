/*
 * Holds one integer resource ID constant in a nested class that cannot be instantiated.
 */
package app.resources2;

public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class Id {
        public static final int resourceId = 2131298993;

        private Id() {
        }
    }
}
