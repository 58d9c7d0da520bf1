package devices;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

/**
 * Stand-in for a Sinocare PCH-50 HbA1c analyzer (no hardware here): plays the analyzer's side of
 * its "SN" framed protocol on service ffb0, characteristic ffb2 (frames as in {@link SnGlucoseMeter}).
 * It answers the serial number request (type 07) and the clock setting (type 06), takes a file the
 * app uploads (type CF: 01 header with the length, then 02 packets), asking for each next packet
 * with CF 030201 and ending with CF 0701 once it holds the whole file, and reports each reading a
 * run gives it as a result (type 04, result type 0113).
 */
public class Hba1cAnalyzer extends SnGlucoseMeter {

    /** The file as the analyzer received it. */
    public final ByteArrayOutputStream file = new ByteArrayOutputStream();
    public int expectedLength = -1;
    public int packets;

    public Hba1cAnalyzer(String name, String address, String machineCode, String serial) {
        super(name, address, machineCode, serial);
    }

    /** An HbA1c reading in % with one decimal (unit byte 8, whole blood). */
    public void measureHba1c(double percent, int year, int month, int day, int hour, int minute) {
        send(DATA, frame("04", String.format("%02X%02X%02X%02X%02X%02X", year - 2000, month, day, hour, minute, 0)
                + "00" + "0113" + String.format("%04X", (int) Math.round(percent * 10)) + "10" + "08" + "0000"));
    }

    @Override
    protected void received(UUID characteristic, byte[] value) {
        String hex = hex(value);
        if (!hex.startsWith("534E") || hex.length() < 14) {
            return;
        }
        if (!"CF".equals(hex.substring(10, 12))) {
            super.received(characteristic, value);
            return;
        }
        String body = hex.substring(12, hex.length() - 2);
        if (body.startsWith("01")) {
            expectedLength = Integer.parseInt(body.substring(4, 12), 16);
            file.reset();
        } else if (body.startsWith("02")) {
            packets++;
            String data = body.substring(6);
            for (int i = 0; i + 2 <= data.length(); i += 2) {
                file.write(Integer.parseInt(data.substring(i, i + 2), 16));
            }
        }
        send(DATA, frame("CF", file.size() >= expectedLength && expectedLength >= 0 ? "070100" : "030201"));
    }
}
