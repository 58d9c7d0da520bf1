/*
 * Holds one integer resource ID constant inside a non-instantiable nested holder class.
 */
package buildinfo;

public final class ResourceIds {
    private ResourceIds() {
    }

    /**
     * 资源引用
     */
    public static final class ResourceIdHolder {
        private ResourceIdHolder() {
        }

        public static final int RESOURCE_ID = 2131755412;
    }
}
