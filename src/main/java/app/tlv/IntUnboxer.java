/*
 * Boxes the given int and unboxes it again, discarding the result.
 */
package app.tlv;

/**
 * 用方法调用，自动拆箱
 */
public class IntUnboxer {

    public void unbox(int arg) {
        Integer.valueOf(arg).intValue();
    }
}
