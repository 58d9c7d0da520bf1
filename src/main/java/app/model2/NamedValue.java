package app.model2;

/**
 * A plain, mutable pair of a name and an integer code.
 */
public class NamedValue {
    public String name;
    public int code;

    /**
     * NamedValue构造函数
     * @param name name
     * @param code code
     */
    public NamedValue(String name, int code) {
        this.name = name;
        this.code = code;
    }
}
