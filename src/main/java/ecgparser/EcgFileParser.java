/*
 * Reads a file byte by byte, and each unsigned byte becomes one Integer sample from 0 to 255.
 */
package ecgparser;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 心电文件解析: 文件为连续的采样点, 每点 1 字节(0..255)
 */
public class EcgFileParser {

    public static List<Integer> parse(String path) {
        List<Integer> values = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            // The loop ends only through an exception. End of file returns all samples, and other
            // read errors print a trace and return the samples read so far.
            while (true) {
                values.add(in.readUnsignedByte());
            }
        } catch (EOFException end) {
            return values;
        } catch (IOException e) {
            e.printStackTrace();
            return values;
        }
    }
}
