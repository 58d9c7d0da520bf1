package app.notify;

/**
 * Simple mutable wrapper of an int.
 */
public class IntHolder {
    /**
     * A public non-final field, so any holder of the reference can read or replace it. It starts
     * at 0.
     */
    public int value;
}
