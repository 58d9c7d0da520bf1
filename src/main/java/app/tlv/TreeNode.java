/*
 * Node added by TlvParser.buildTree. Its depth holds a byte offset, and key and value both hold
 * the decimal tag.
 */
package app.tlv;

import java.util.ArrayList;
import java.util.List;

/**
 * TLV节点树
 */
public class TreeNode {
    public int depth;
    public String key;
    public String value;
    public List<TreeNode> children;

    public TreeNode(int depth, String key, String value) {
        this.depth = depth;
        this.value = value;
        this.key = key;
    }

    /**
     * Only this constructor creates children, so buildTree needs a root built here.
     */
    public TreeNode() {
        children = new ArrayList<TreeNode>();
    }
}
