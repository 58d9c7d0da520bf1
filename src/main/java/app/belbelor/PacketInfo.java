/*
 * Plain holder for a packet's command type, code, data and timestamp.
 */
package app.belbelor;

public class PacketInfo {
    public int commandType;
    public int commandCode;
    public byte[] data;
    public long timestamp;
}
