/*
 * One tag-length-value element, with the tag and value as hex text and the length in bytes.
 * Neither constructor creates the children list, and TlvParser never sets it, so toString prints
 * child=null unless a caller assigns one.
 */
package app.tlv;

import java.util.List;

public class TlvNode {
    public String tag;
    public int length;
    public String value;
    public List<TlvNode> children;

    public TlvNode(String tag, int length, String value) {
        this.tag = tag;
        this.length = length;
        this.value = value;
    }

    @Override
    public String toString() {
        return "TLV{"
                + "tag='"
                + tag
                + '\''
                + ", length="
                + length
                + ", value='"
                + value
                + '\''
                + ", child="
                + children
                + '}';
    }

    public TlvNode() {}
}
