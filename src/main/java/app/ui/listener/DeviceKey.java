/*
 * Models a device identity built from name, type, id and an optional tag, with loose equality. id
 * must match exactly, while name, type and tag act as wildcards when unset on either side.
 */
package app.ui.listener;

/**
 * Key
 *
 */
public class DeviceKey {
    /**
     * The constructor does not set tag, so it stays null and matches any tag until it is assigned.
     */
    public String tag;

    public String name;

    public int type;

    public int id;

    public DeviceKey(String name, int type, int id) {
        this.name = name;
        this.type = type;
        this.id = id;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || DeviceKey.class != obj.getClass()) {
            return false;
        }
        DeviceKey deviceKey = (DeviceKey) obj;
        if (this.id != deviceKey.id) {
            return false;
        }
        // A name is compared only when both sides are non-null. For example, new DeviceKey(null,
        // 3, 5) equals new DeviceKey("A", 3, 5).
        if (null != this.name && null != deviceKey.name && !this.name.equals(deviceKey.name)) {
            return false;
        }
        // A type of -1 on either side matches any type, so ("A", -1, 5) equals ("A", 3, 5).
        if (-1 != this.type && -1 != deviceKey.type && this.type != deviceKey.type) {
            return false;
        }
        if (null != this.tag && null != deviceKey.tag && !this.tag.equals(deviceKey.tag)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        // type, name and tag may act as wildcards in equals, so only id is hashed
        result = 31 * result + this.id;
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as "null". For example, new DeviceKey("X", 2, 7) gives "X_2_7_null".
        return this.name + "_" + this.type + "_" + this.id + "_" + this.tag;
    }
}
