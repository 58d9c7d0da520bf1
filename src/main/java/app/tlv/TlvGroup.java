/*
 * Container for TlvParser output, holding primitive nodes in tags and nested groups in children.
 * Both lists start empty.
 */
package app.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * TLV分组数据结构
 */
public class TlvGroup {
    public List<TlvNode> tags;
    public List<TlvGroup> children;

    public TlvGroup() {
        tags = new ArrayList<TlvNode>();
        children = new ArrayList<TlvGroup>();
    }
}
