package app.ui.listener;

/**
 * Key
 *
 */
public class DeviceKey {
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
        if (null != this.name && !this.name.equals(deviceKey.name)) {
            return false;
        }
        if (-1 != this.type && this.type != deviceKey.type) {
            return false;
        }
        if (null != this.tag && !this.tag.equals(deviceKey.tag)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 17;
        result = 31 * result + this.id;
        result = 31 * result + this.type;
        result = 31 * result + (null == this.name ? 0 : this.name.hashCode());
        result = 31 * result + (null == this.tag ? 0 : this.tag.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return this.name + "_" + this.type + "_" + this.id + "_" + this.tag;
    }
}
