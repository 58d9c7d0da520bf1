/*
 * Turns a string into Base64 text of its JavaScript-escaped, gzipped bytes, and back again.
 * compressToBase64 escapes the text, compresses it with gzipCompress and encodes the result.
 * decompressFromBase64 decodes, inflates with gzipDecompress and unescapes, so the two string
 * methods undo each other. Both byte helpers catch every exception, print it and return null.
 */
package com.elvitec.android.health.fitband.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * String tool
 */
public class StringCompressUtil {

    /**
     * The text is JavaScript-escaped before gzip, so only decompressFromBase64 reverses it. Both
     * directions use the platform default charset for bytes. Base64.DEFAULT wraps lines.
     */
    public static synchronized String compressToBase64(String str) {
        byte[] decompressed = StringEscapeUtils.escapeJavaScript(str).getBytes();
        byte[] compressed = gzipCompress(decompressed);
        return android.util.Base64.encodeToString(compressed, Base64.DEFAULT);
    }

    /**
     * Writes the whole array into a gzip stream over an in-memory buffer. finish() must run before
     * toByteArray so the gzip trailer ends up in the result. Returns null if any step throws.
     */
    public static byte[] gzipCompress(byte[] uncompressedData) {
        byte[] result = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            GZIPOutputStream gzipOS = new GZIPOutputStream(bos);
            gzipOS.write(uncompressedData);
            gzipOS.finish();
            gzipOS.close();
            result = bos.toByteArray();
            bos.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Base64.DEFAULT on decode accepts the line breaks that the encoder inserted. A null from
     * gzipDecompress, such as for bytes that are not gzip data, makes this method return null as
     * well.
     */
    public static synchronized String decompressFromBase64(String str) {
        byte[] ungzip = android.util.Base64
                .decode(str.getBytes(), Base64.DEFAULT);

        ungzip = gzipDecompress(ungzip);
        if (ungzip == null) {
            return null;
        }
        return StringEscapeUtils.unescapeJavaScript(new String(ungzip));
    }

    /**
     * Reads the gzip stream in 1024-byte chunks until read returns -1, appending n bytes each
     * time, so the output is not limited to one buffer. Any exception, including a bad gzip
     * header, leaves the result null.
     */
    public static byte[] gzipDecompress(byte[] data) {
        byte[] result = null;
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            GZIPInputStream gzip = new GZIPInputStream(bais);
            byte[] buffer = new byte[1024];
            int n = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((n = gzip.read(buffer, 0, 1024)) != -1) {
                baos.write(buffer, 0, n);
            }
            result = baos.toByteArray();
            baos.flush();
            baos.close();
            gzip.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
