package app.util;

import java.nio.charset.StandardCharsets;

/**
 * 解析广播数据（长度-类型-数据结构），取出设备名称
 */
public class ScanRecordParser {

    private static final ScanRecordParser INSTANCE = new ScanRecordParser();

    public static ScanRecordParser getInstance() {
        return INSTANCE;
    }

    /**
     * What the advertisement says; name is null when it carries none.
     */
    public static class Record {
        public String name;
    }

    /**
     * Reads the complete (0x09) or else the shortened (0x08) local name. A null or truncated record
     * stops the walk at that point.
     */
    public Record parse(byte[] scanRecord) {
        Record record = new Record();
        if (scanRecord == null) {
            return record;
        }
        int index = 0;
        while (index < scanRecord.length) {
            int length = scanRecord[index] & 0xFF;
            if (length == 0 || index + 1 + length > scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xFF;
            if (type == 0x09 || (type == 0x08 && record.name == null)) {
                record.name = new String(scanRecord, index + 2, length - 1, StandardCharsets.UTF_8);
            }
            index += length + 1;
        }
        return record;
    }
}
