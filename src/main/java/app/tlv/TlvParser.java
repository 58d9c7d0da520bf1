/*
 * Decodes TLV data held as hex text. Each element has a one-byte tag (two characters), a length in
 * base-128 continuation bytes and a value of that many bytes. All three parsers call readLength to
 * find where each value starts. They also recurse into values whose tag has its top bit set. parse
 * nests child groups, parseInto flattens every node into one group, and buildTree adds flat
 * TreeNodes. The instance methods keep no state. The static helpers inspect raw response bytes
 * instead.
 */
package app.tlv;

import com.altania.tdcommonmodel.datatypes.TLVException;

import log.Logger;
import app.device.HexUtils;

/**
 * 解析TLV数据生成分组对象或生成TLV节点树
 */
public class TlvParser {

    /**
     * Returns 100000 when resp has under eight bytes or a third byte other than 127. Otherwise it
     * reads the hex text after the first eight characters as one base-16 int.
     */
    public static int parseTimeout(byte[] resp) {
        int timeoutError = 100000;
        if (resp.length < 8 || 127 != resp[2]) {
            return timeoutError;
        }

        String resp16 = HexUtils.bytesToHexString(resp);
        try {
            timeoutError = Integer.parseInt(resp16.substring(8, resp16.length()), 16);
        } catch (NumberFormatException e) {
            Logger.error("TLVUtils", "isTimeOut exception : " + e.getMessage());
            // An over-long tail lands here too: nine or more digits, or eight starting with 8 or
            // higher, overflow parseInt.
            return 100001;
        }
        return timeoutError;
    }

    /**
     * resp must hold at least three bytes. The result is true only for third byte 127 with the
     * tail parsing to exactly 100009; an empty tail throws and gives false.
     */
    public static boolean isTimeout(byte[] resp) {
        if (127 == resp[2]) {
            String resp16 = HexUtils.bytesToHexString(resp);
            if (resp16.length() < 8) {
                return false;
            }
            try {
                return 100009 == Integer.parseInt(resp16.substring(8, resp16.length()), 16);
            } catch (NumberFormatException e) {
                Logger.error("TLVUtils", "isTimeOut exception");
                return false;
            }
        }
        return false;
    }

    /**
     * 解析TLV数据为TLV分组对象
     */
    public TlvGroup parseInto(TlvGroup group, String hexValue) throws TLVException {
        if (group == null) {
            group = new TlvGroup();
        }

        try {
            int curEnd = 0;

            String tag = "";
            String value = "";
            int lengthIntValue = 0;

            while (curEnd != hexValue.length()) {
                tag = hexValue.substring(curEnd, curEnd + 2);
                LengthResult result = readLength(hexValue, curEnd + tag.length());
                lengthIntValue = result.length;
                curEnd = result.position;
                value = "";

                if (0 != lengthIntValue) {
                    int valueEnd = lengthIntValue * 2 + curEnd;
                    // Lengths running past the end are rejected here. A string ending mid-tag or
                    // mid-length fails inside substring and becomes TLVException below.
                    if (valueEnd > hexValue.length()) {
                        throw new TLVException();
                    }
                    value = hexValue.substring(curEnd, valueEnd);
                    curEnd += value.length();
                    group.tags.add(new TlvNode(tag, lengthIntValue, value));

                    /* 构造类型tag，为新TLV数据递归解析 */
                    if ((Integer.parseInt(tag, 16) >>> 7) == 1) {
                        this.parseInto(group, value);
                    }
                } else {
                    group.tags.add(new TlvNode(tag, lengthIntValue, ""));
                }

                Logger.debug(
                        "TLVUtils",
                        " builderTlvListCommon _hexValue final tag = "
                                + tag
                                + ", len = "
                                + lengthIntValue
                                + ", value = "
                                + value);
            }

            return group;
        } catch (IndexOutOfBoundsException e) {
            throw new TLVException();
        }
    }

    /**
     * 解析TLV数据为TLV分组对象
     */
    public TlvGroup parse(String hexValue) throws TLVException {
        TlvGroup group = new TlvGroup();

        try {
            int curEnd = 0;

            String tag = "";
            String value = "";
            int lengthIntValue = 0;

            while (curEnd != hexValue.length()) {
                tag = hexValue.substring(curEnd, curEnd + 2);
                LengthResult result = readLength(hexValue, curEnd + tag.length());
                lengthIntValue = result.length;
                curEnd = result.position;

                if (0 != lengthIntValue) {
                    int valueEnd = lengthIntValue * 2 + curEnd;
                    if (valueEnd > hexValue.length()) {
                        throw new TLVException();
                    }
                    value = hexValue.substring(curEnd, valueEnd);
                    curEnd += value.length();

                    /* 构造类型tag，为新TLV数据递归解析 */
                    if ((Integer.parseInt(tag, 16) >>> 7) == 1) {
                        // A constructed tag gets no node of its own here. "A1030101FF" yields no
                        // tags and one child group holding 01 with value "FF".
                        group.children.add(this.parse(value));
                    } else {
                        group.tags.add(new TlvNode(tag, lengthIntValue, value));
                    }
                } else {
                    group.tags.add(new TlvNode(tag, lengthIntValue, ""));
                }
            }
            return group;
        } catch (IndexOutOfBoundsException e) {
            throw new TLVException();
        }
    }

    /**
     * 构建TLV节点树
     */
    public TreeNode buildTree(TreeNode tree, String value, int depth) throws TLVException {
        // tree needs a non-null children list, as made by the no-argument TreeNode constructor.
        // Every node, nested or not, goes into that one list.
        if (tree == null || value == null || depth < 0) {
            return null;
        }

        try {
            int curEnd = 0;
            int nodeDepth = 0;

            String key = "";
            String tagStr = "";
            String valueStr = "";
            int lengthIntValue = 0;

            while (curEnd != value.length()) {
                tagStr = value.substring(curEnd, curEnd + 2);
                // 十六进制字符偏移折算为字节偏移
                nodeDepth = (depth + curEnd) / 2;
                LengthResult result = readLength(value, curEnd + tagStr.length());
                lengthIntValue = result.length;
                curEnd = result.position;

                if (0 != lengthIntValue) {
                    int valueEnd = lengthIntValue * 2 + curEnd;
                    if (valueEnd > value.length()) {
                        throw new TLVException();
                    }
                    valueStr = value.substring(curEnd, valueEnd);
                    // For "A1030101FF" at depth 0 the child call gets 4, and its tag 01 gets
                    // nodeDepth 2.
                    int childDepth = depth + curEnd;
                    curEnd += valueStr.length();

                    /* 构造类型tag，为新TLV数据递归遍历 */
                    if ((Integer.parseInt(tagStr, 16) >>> 7) == 1) {
                        // The top bit is dropped before decimal conversion, so A1 becomes key
                        // "33".
                        key = Integer.toString(Integer.parseInt(tagStr, 16) & 0x7F);
                        // Integer.toString gives a leading '0' only for zero, so tags 00 and 80
                        // get an empty key.
                        if ('0' == key.charAt(0)) {
                            key = key.substring(1, key.length());
                        }
                        tree.children.add(new TreeNode(nodeDepth, key, key));
                        this.buildTree(tree, valueStr, childDepth);
                    } else {
                        key = Integer.toString(Integer.parseInt(tagStr, 16));
                        if ('0' == key.charAt(0)) {
                            key = key.substring(1, key.length());
                        }
                        tree.children.add(new TreeNode(nodeDepth, key, key));
                    }
                    continue;
                }

                key = Integer.toString(Integer.parseInt(tagStr, 16));
                if ('0' == key.charAt(0)) {
                    key = key.substring(1, key.length());
                }
                tree.children.add(new TreeNode(nodeDepth, key, key));
            }

            return tree;
        } catch (IndexOutOfBoundsException e) {
            throw new TLVException();
        }
    }

    /**
     * 获取TLV数据长度值
     */
    public final LengthResult readLength(String tvlValue, int position) throws TLVException {
        // While a byte's top bit is set, its low seven bits are kept and the next byte is read. A
        // fifth such byte throws.
        int curEnd = position + 2;
        try {
            String tlvLenStr = tvlValue.substring(position, curEnd);
            int tlvLenInt = Integer.parseInt(tlvLenStr, 16);

            int stickyByteCount = 0; // 已读取的Length扩展字节数

            int firstByteValue = 0;
            int secondByteValue = 0;

            final int maxRelayCount = 4;

            while (((tlvLenInt >>> 7) & 1) == 1) { // 检查最高位是否为1
                if (stickyByteCount >= maxRelayCount) {
                    throw new TLVException();
                }
                position += 2;
                tlvLenInt = tlvLenInt & 0x7F; // 去掉最高位
                switch (stickyByteCount) {
                    case 0:
                        firstByteValue = tlvLenInt;
                        break;
                    case 1:
                        secondByteValue = tlvLenInt;
                        break;
                    default:
                        break;
                }

                /* 读取下一字节 */
                tlvLenStr = tvlValue.substring(position, position + 2);
                tlvLenInt = Integer.parseInt(tlvLenStr, 16);

                ++stickyByteCount;
            }

            if (2 == stickyByteCount) {
                // One or two continuation bytes combine as base-128 digits. "8105" gives 1*128+5 =
                // 133, and "818203" gives 16384+256+3 = 16643.
                tlvLenInt = firstByteValue * 128 * 128 + secondByteValue * 128 + tlvLenInt;
            } else if (1 == stickyByteCount) {
                tlvLenInt = firstByteValue * 128 + tlvLenInt;
            }

            // position points at the last length byte, so adding 2 gives the index where the value
            // begins.
            return new LengthResult(tlvLenInt, (position += 2));
        } catch (IndexOutOfBoundsException e) {
            throw new TLVException();
        }
    }

    public static class LengthResult {
        public int length;
        public int position;

        public LengthResult(int length, int position) {
            this.length = length;
            this.position = position;
        }
    }
}
