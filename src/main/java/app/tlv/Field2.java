/*
 * Plain holder of a code, label and length, whose accessors pass values through Integer boxing
 * unchanged.
 */
package app.tlv;

public class Field2 {
    public int code;

    public String label;

    public int length;

    //拆箱
    public int getCode() {
        return Integer.valueOf(code);
    }

    //自动装箱
    public void setLength(int length) {
        this.length = Integer.valueOf(length);
    }
}
