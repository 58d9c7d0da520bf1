/*
 * Plain mutable data holder with public fields: two strings, three ints.
 */
package model;

public class DeviceRecord {

    public int count;

    public String name;

    public String value;

    public int flag;

    public int type;
}
