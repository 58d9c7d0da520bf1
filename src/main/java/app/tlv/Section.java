/*
 * Plain holder for a named, indexed list of Field2 entries with a count.
 */
package app.tlv;

import java.util.ArrayList;

public class Section {
    public ArrayList<Field2> fields;
    public String name;
    public int index;
    public int count;
}
