package fitbanddata;

/**
 * 手环的一条数据记录: 类型、时间、数值(类型 1 另有 extra), raw 为原始十六进制
 */
public class HealthRecord {
    public String raw;
    public int type;
    public String time;
    public int value;
    public int extra;
}
