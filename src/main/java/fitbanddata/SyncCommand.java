/*
 * Pairs one sync command string with the reply header parsed for it. The Reply instance is created
 * once and kept for as long as the command exists.
 */
package fitbanddata;

/**
 * 一条同步指令(DATA=n)与手环对它的应答头
 */
public class SyncCommand {
    public String command;
    public boolean done;
    public final Reply reply = new Reply();

    /** 应答头: 数据类型、记录条数、extra、当前包/总包数、校验、标志 */
    public static class Reply {
        public int type;
        public int value;
        public int extra;
        public int current;
        public int total;
        public byte checksum;
        public boolean flag;
        public boolean received;
    }
}
