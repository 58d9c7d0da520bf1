/*
 * Rebuilds a text report from a lipid or glucose meter that arrives in byte chunks. Each chunk is
 * hex-encoded into the static dataBuffer, and the whole buffer is decoded back to text on every
 * call; parsing waits until the text looks complete. A complete report is cut between the first
 * 000040 and the last marker prefix, then split on quotes and colons. The result is glucose for 20
 * fields and lipids otherwise. All instances share the buffer under a lock on CardioParser.class.
 * It is emptied on success, past 2100 characters, or by ClearBufferThread after a quiet period.
 */
package app.device;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.dortano.multicriteriasdk.bean.DeviceDetectionData;
import com.dortano.multicriteriasdk.entity.IndicatorResultsInfo;
import com.dortano.multicriteriasdk.entity.ResutInfo;
import com.dortano.multicriteriasdk.entity.Unit;
import com.dortano.multicriteriasdk.enumtype.ProjectType;
import com.dortano.multicriteriasdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class CardioParser {

    /**
     * Always null, so getInstance returns a new parser on each call; only dataBuffer is shared
     * between them.
     */
    public static final CardioParser INSTANCE = null;
    public ClearBufferThread clearThread;
    public static StringBuilder dataBuffer = new StringBuilder();

    public String unitDesc;
    public final List<Unit> units = new ArrayList<>();
    public volatile boolean threadStarted = false;
    /**
     * Set by startClearThread when a chunk arrives and reset by each ClearBufferThread round; a
     * round that finds it already false empties the buffer.
     */
    public volatile Boolean receiving = false;
    public long elapsed = 0L;
    public long lastTime = 0L;
    /**
     * Marks the end of the useful text. isInvalidPacket may replace it, and clearBuffer restores
     * P1.
     */
    public String markerPrefix = "P1";
    public int idleCount = 0;

    public static CardioParser getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        return new CardioParser();
    }

    public CardioParser() {
        units.add(new Unit("00"));
        units.add(new Unit("22"));
        units.add(new Unit("55"));
    }

    public DeviceDetectionData parseBytes(byte[] values) {
        // 如果buffer超过2100，则清空
        synchronized (CardioParser.class) {
            // Checked before appending, so an oversized buffer is dropped whole and the new chunk
            // starts afresh.
            if (dataBuffer.length() > 2100) {
                dataBuffer.setLength(0);
            }
        }
        DeviceDetectionData baseData = null;
        if (values != null && values.length != 0) {
            // 1.start thread
            startClearThread();
            // 2.bytes2Chars
            String dataStr = bytesToHex(values);
            String bufferedHex;
            synchronized (CardioParser.class) {
                // Appending and reading under one lock keeps the clear thread from emptying the
                // buffer between the two steps.
                StringBuilder buffer = dataBuffer.append(dataStr);
                dataBuffer = buffer;
                bufferedHex = buffer.toString();
            }
            String allString = HexUtils.bytesToChars(HexUtils.parseHexBytes(bufferedHex));
            // 4.Detect unit
            detectUnit(allString);
            // 5.Validate Data Integrity
            if (isInvalidPacket(allString)) return null;

            int startpos = allString.indexOf("000040");
            int endpos = allString.lastIndexOf(markerPrefix);
            // Example: 000040 at index 10 and the last P1 at 300 keep characters 10 to 299.
            if (startpos < 0 || endpos < startpos) return null;
            String centerString = slice(allString, startpos, endpos);
            //6. Split data
            String[] dataStrings = centerString.split("\"|:");

            if (dataStrings == null) {
                LogUtils.error("CardioCbekBlack", "-----parse: failed ---dataArray null ");
                return null;
            }
            LogUtils.debug("CardioCbekBlack", "parse: ---allString---=" + allString);

            // Only 20 fields (glucose) or 32 or 36 (lipids) are accepted. Any other count returns
            // null and keeps the buffer for more data.
            if (dataStrings.length != 32 && dataStrings.length != 20 && dataStrings.length != 36) {
                LogUtils.error("CardioCbekBlack", "-----parse: failed ---dataArray short ");
                return null;
            }
            LogUtils.debug("CardioCbekBlack", "-----parse: dataArray.length= " + dataStrings.length);
            //7. Check Date validity

            String[] dates = dataStrings[5].trim().split(" ");//Date and time

            // Field 5 must split on single spaces into exactly three date parts; a double space or
            // an extra part rejects the report.
            if (dates.length != 3) {
                LogUtils.error("CardioCbekBlack", "-----parse: failed ---date error ");
                return null;
            }
            //8. Assembly data
            baseData = buildDetectionData(dataStrings, dates);
            //9. clear temp variable
            clearBuffer();
            LogUtils.debug("CardioCbekBlack", "parse: success -------baseData---=" + baseData.toString());
        }
        return baseData;
    }

    @NonNull
    public final DeviceDetectionData buildDetectionData(String[] dataArray, String[] dates) {
        DeviceDetectionData detectionData = new DeviceDetectionData();
        IndicatorResultsInfo resultsInfo = new IndicatorResultsInfo();
        // The date parts are joined by hyphens, and fields 8 and 9, joined by a colon, follow the
        // day directly.
        detectionData.setTestTime(dates[0] + "-" + dates[1] + "-" + dates[2] + dataArray[8] + ":" + dataArray[9]);
        //判断是血糖还是血脂
        if (dataArray.length == 20) {//blood glucose
            ResutInfo tgInfo = createResultInfo(trimValue(dataArray[18]), unitDesc);
            resultsInfo.setGLU(tgInfo);
            detectionData.setType(ProjectType.GUL.getName());
        } else {// Lipemia
            // Both 32- and 36-field reports land here; field 30 is the last one read, so either
            // length is long enough.
            detectionData.setType(ProjectType.LIP.getName());
            ResutInfo tcInfo = createResultInfo(trimValue(dataArray[18]), unitDesc);
            resultsInfo.setCHOL(tcInfo);
            ResutInfo hdlInfo = createResultInfo(trimValue(dataArray[21]), unitDesc);
            resultsInfo.setHDLC(hdlInfo);
            ResutInfo tgInfo = createResultInfo(trimValue(dataArray[24]), unitDesc);
            resultsInfo.setTG(tgInfo);
            ResutInfo ldlInfo = createResultInfo(trimValue(dataArray[27]), unitDesc);
            resultsInfo.setLDLC(ldlInfo);
            ResutInfo hdlinfo = createResultInfo(trimValue(dataArray[30]), unitDesc);
            resultsInfo.setTCHDLC(hdlinfo);
        }
        detectionData.setResult(resultsInfo);
        return detectionData;
    }

    public final ResutInfo createResultInfo(String value, String unit) {
        // Returns null only when the value is empty and there is no unit; an empty value with a
        // unit still gives an object.
        if (TextUtils.isEmpty(value) && unit == null) return null;
        ResutInfo tgInfo = new ResutInfo();
        tgInfo.setValue(value);
        if (unit != null) tgInfo.setUnit(unit);
        return tgInfo;
    }

    public final void clearBuffer() {
        LogUtils.debug("CardioCbekBlack", "closeCheckDataThread: ---bufferAll.length=" + dataBuffer.length());
        synchronized (CardioParser.class) {
            dataBuffer.setLength(0);
        }
        markerPrefix = "P1";
    }

    @NonNull
    public final String slice(String original, int start, int end) {
        return original.substring(start, end);
    }

    @NonNull
    public final String bytesToHex(byte[] bytes) {
        // Each byte becomes two uppercase digits; for example, byte -1 formats as FF.
        StringBuilder sb = new StringBuilder(bytes.length);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public final boolean isInvalidPacket(String allString) {
        boolean notAll = false;
        if (allString.contains("P")) {
            int index = allString.lastIndexOf("P");
            // Only a P right after a newline, with one more character after it, replaces
            // markerPrefix.
            String breakStr = index > 0 ? allString.substring(index - 1, index) : "";
            if (breakStr.equals("\n") && index + 2 <= allString.length()) {
                markerPrefix = allString.substring(index, index + 2);
            }
        }

        // Partial unless the text has 000440, at least two each of 000040 and 000400, and the
        // marker prefix.
        if ((!allString.contains("000440") || countOccurrences(allString, "000040") < 2 || countOccurrences(allString, "000400") < 2 || !allString.contains(markerPrefix))) {
            notAll = true;
        }
        // Any lipid or glucose label overrides the checks above and lets parsing go on.
        if (allString.contains("TC/HDL") || allString.contains("TRIG") || allString.contains("CALC LDL") || allString.contains("HDL CHOL") || allString.contains("CHOL")) {
            notAll = false;
        }

        if (allString.contains("GLUCOSE")) {
            notAll = false;
        }
        if (notAll) {
            LogUtils.debug("CardioCbekBlack", "-----parse: failed ---not all =" );
            return true;
        }
        return false;
    }

    public static int countOccurrences(String str, String substring) {
        // Counts non-overlapping matches from the length removed: 000040000040 loses 12
        // characters, and 12 / 6 = 2.
        return (str.length() - str.replace(substring, "").length()) / substring.length();
    }

    public final String trimValue(String value) {
        // Keeps the text before the first unitDesc and strips every space inside it; otherwise
        // only the ends are trimmed.
        if (value.contains(unitDesc)) {
            return slice(value, 0, value.indexOf(this.unitDesc)).replace(" ", "");
        } else {
            return value.trim();
        }
    }

    /**
     * Start the thread to check the data clear buffer
     */
    public final void startClearThread() {
        // Calls under 100 ms apart only refresh lastTime, so a burst of chunks sets receiving at
        // most once.
        if (lastTime != 0L) {
            elapsed = System.currentTimeMillis() - lastTime;
            if (elapsed < 100L) {
                lastTime = System.currentTimeMillis();
                return;
            }
        }
        lastTime = System.currentTimeMillis();
        if (receiving) {
            return;
        }
        receiving = true;
        // A thread is created only while clearThread is still null and threadStarted is false.
        if (clearThread == null && !threadStarted) {
            threadStarted = true;
            clearThread = new ClearBufferThread();
            clearThread.start();
        }
    }

    public final void detectUnit(String allString) {
        for (Unit unit : units) {
            // The last matching unit in list order wins. With no match, unitDesc keeps its
            // previous value, which starts as null.
            if (allString.contains(unit.getDesc())) {
                this.unitDesc = unit.getDesc();
            }
        }
    }

    public class ClearBufferThread extends Thread {

        @Override
        public void run() {
            // Each 3 s round either resets receiving or, if no chunk set it since the last round,
            // empties the buffer and ends the loop. The buffer therefore lasts 3 to 6 s after the
            // last counted chunk.
            while (threadStarted) {
                try {
                    Thread.sleep(3000L);
                    idleCount++;
                    if (!receiving) {
                        synchronized (CardioParser.class) {
                            dataBuffer.setLength(0);
                        }
                        LogUtils.debug("CardioCbekBlack", "run: ------clear---count=" + idleCount);
                        idleCount = 0;
                        threadStarted = false;
                    } else {
                        receiving = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
