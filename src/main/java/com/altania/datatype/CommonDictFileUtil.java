/*
 * Decodes binary dictionary-file headers by turning the bytes into an uppercase hex string and
 * slicing it at fixed offsets, two hex characters per byte. parseFileHead and parseFileDataHead
 * walk a cursor through the string and push each field into CommonDictFileHead or
 * CommonDictFileDataHead, and the data-head parse hands its third field to parseSummaryInfo. Each
 * parser catches its own exceptions, logs them and returns the partly filled result, so callers
 * get defaults rather than a throw. The getSub* helpers copy a byte range out of an array,
 * optionally reversed, as bytes or hex.
 */
package com.altania.datatype;

import app.common.CommonUtil;

import app.util.BelbeLorLiteCommandUtil;

import log.Logger;

public class CommonDictFileUtil {

    public static final String TAG = "DictFileUtil";

    public static final int LENGTH_FOUR_BYTE = 4;
    public static final int LENGTH_EIGHT_BYTE = 8;
    public static final int LENGTH_SIXTEEN_BYTE = 16;
    public static final int LENGTH_32_BYTE = 32;
    public static final int LENGTH_48_BYTE = 48;

    public static final int LENGTH_TWO_BYTE = 2;

    public static final int LENGTH_ONE_BYTE = 1;
    /**
     * Hex lengths are double the byte lengths because each byte becomes two hex characters; a
     * 4-byte field spans 8 characters of the string.
     */
    public static final int LENGTH_ONE_BYTE_HEX = LENGTH_ONE_BYTE * 2;
    public static final int LENGTH_TWO_BYTE_HEX = LENGTH_TWO_BYTE * 2;
    public static final int LENGTH_FOUR_BYTE_HEX = LENGTH_FOUR_BYTE * 2;
    public static final int LENGTH_EIGHT_BYTE_HEX = LENGTH_EIGHT_BYTE * 2;
    public static final int LENGTH_SIXTEEN_BYTE_HEX = LENGTH_SIXTEEN_BYTE * 2;
    public static final int LENGTH_32_BYTE_HEX = LENGTH_32_BYTE * 2;

    public static final int LENGTH_48_BYTE_HEX = LENGTH_48_BYTE * 2;

    /**
     * 从一个字节流中取出部分字节流
     * 
     * @param startIndex
     *            起始索引
     * @param actualLength
     *            长度
     * @param byteArray
     *            待拆分的字节
     * @return 取出的字节数组
     */
    public static byte[] getSubBytesFromBytes(final int startIndex,
            final int actualLength, final byte[] byteArray) {
        // Passes false, so bytes come back in their stored order.
        return getSubBytesFromBytes(startIndex, actualLength, byteArray, false);
    }

    /**
     * 从一个字节流中取出部分字节流，转化为Hex格式的string
     *
     * @param startIndex
     *            起始索引
     * @param actualLength
     *            长度
     * @param byteArray
     *            待拆分的字节
     * @return 取出的字节数组转化为Hex格式的string
     */
    public static String getSubHexFromBytes(final int startIndex,
            final int actualLength, final byte[] byteArray) {
        return getSubHexFromBytes(startIndex, actualLength, byteArray, false);
    }

    /**
     * 将字节数组转为Hex后解析详情数据文件头
     */
    public static CommonDictFileDataHead parseFileDataHead(final byte[] fileBodyArray) {
        // The byte array is converted to hex first because the string parser works in
        // hex-character offsets.
        final String dataBody = BelbeLorLiteCommandUtil.bytesToHexUpper(fileBodyArray);
        return parseFileDataHead(dataBody);
    }

    /**
     * 将字节数组转为Hex后解析字典文件头
     */
    public static CommonDictFileHead parseFileHead(final byte[] fileHeadArray) {
        final String dataBody = BelbeLorLiteCommandUtil.bytesToHexUpper(fileHeadArray);
        return parseFileHead(dataBody);
    }


    /**
     * 从一个字节流中取出部分字节流，转化为Hex格式的string
     *
     * @param startIndex
     *            起始索引
     * @param actualLength
     *            长度
     * @param byteArray
     *            待拆分的字节
     * @param isReverse
     *             是否反转返回内容
     * @return 取出的字节数组转化为Hex格式的string
     */
    public static String getSubHexFromBytes(final int startIndex,
            final int actualLength, final byte[] byteArray,
            final boolean isReverse) {
        String ret = "";
        byte[] unitbyte = new byte[actualLength];
        // When the range runs past the array the method returns the empty string instead of
        // throwing; for a 10-byte array, start 8 and length 4 need 12 bytes, so the result is
        // empty.
        if (byteArray.length >= startIndex + actualLength) {
            System.arraycopy(byteArray, startIndex, unitbyte, 0, actualLength);
            // Reversal happens before hex conversion, so it swaps whole bytes, not hex digits.
            if (isReverse) {
                unitbyte = BelbeLorLiteCommandUtil.reverseBytes(unitbyte);
            }
            ret = BelbeLorLiteCommandUtil.bytesToHexUpper(unitbyte);
        }
        return ret;
    }

    /**
     * 从一个字节流中取出部分字节流
     * 
     * @param startIndex
     *            起始索引
     * @param actualLength
     *            长度
     * @param byteArray
     *            待拆分的字节
     * @param isReverse
     *            是否需要翻转返回内容
     * @return 取出的字节数组
     */
    public static byte[] getSubBytesFromBytes(final int startIndex,
            final int actualLength, final byte[] byteArray,
            final boolean isReverse) {
        // The array is allocated before the bounds check, so an out-of-range request yields
        // actualLength zero bytes instead of an error, while a negative length throws at
        // allocation.
        byte[] unitbyte = new byte[actualLength];
        if (byteArray.length >= startIndex + actualLength) {
            System.arraycopy(byteArray, startIndex, unitbyte, 0, actualLength);
        }
        if (isReverse) {
            unitbyte = BelbeLorLiteCommandUtil.reverseBytes(unitbyte);
        }
        return unitbyte;
    }

    /**
     * 详情数据文件头解析
     * @return result 文件头解析结果
     */
    public static CommonDictFileDataHead parseFileDataHead(
            final String dataBody) {
        final CommonDictFileDataHead result = new CommonDictFileDataHead();
        // The cursor counts hex characters, not bytes: start time is 0-7, end time 8-15, summary
        // 16-23, data length 24-31 and the reserve is everything from 32, so a 16-byte header
        // leaves an empty reserve.
        int startPosByteHex = 0;

        // A short or null string makes substring throw; the catch below keeps fields already set
        // and leaves the rest at their defaults.
        try {
            // 2个hex字符为1字节，4字节时间戳
            result.setStartTime(CommonUtil.parseHexInt(dataBody.substring(startPosByteHex,
                    startPosByteHex + LENGTH_FOUR_BYTE_HEX)));
            startPosByteHex += LENGTH_FOUR_BYTE_HEX;

            result.setEndTime(CommonUtil.parseHexInt(dataBody.substring(startPosByteHex,
                    startPosByteHex + LENGTH_FOUR_BYTE_HEX)));
            startPosByteHex += LENGTH_FOUR_BYTE_HEX;

            // 4字节概要信息
            result.setSummaryDataInfo(parseSummaryInfo(dataBody.substring(startPosByteHex,
                    startPosByteHex + LENGTH_FOUR_BYTE_HEX)));
            startPosByteHex += LENGTH_FOUR_BYTE_HEX;

            int detailDataLen = CommonUtil.parseHexInt(dataBody.substring(startPosByteHex,
                    startPosByteHex + LENGTH_FOUR_BYTE_HEX));
            result.setDetailDataLen(detailDataLen);
            startPosByteHex += LENGTH_FOUR_BYTE_HEX;


            // The reserve stays as raw hex text and is not decoded.
            result.setReserve(dataBody.substring(startPosByteHex));

        } catch (Exception e) {
            Logger.error(TAG, "parseFileDataHead err:" ,e.getMessage());
        }

        // The result is logged and returned even when parsing failed.
        Logger.d(TAG, result.toString());
        return result;
    }

    /**
     * 字典文件头解析
     * @return result 文件头解析结果
     */
    public static CommonDictFileHead parseFileHead(
            final String dataBody) {
        final CommonDictFileHead result = new CommonDictFileHead();
        // Offsets in hex characters: length 0-7, dictionary type 8-15, file type 16-19, version
        // 20-23, reserved from 24; a 12-byte header is the shortest that fills all four numeric
        // fields.
        int startPosByteHex = 0;

        try {
            // 2个hex字符为1字节，4字节文件长度
            result.setFileLegth(CommonUtil.parseHexInt(dataBody.substring(
                        startPosByteHex,
                        startPosByteHex + LENGTH_FOUR_BYTE_HEX)));
            startPosByteHex += LENGTH_FOUR_BYTE_HEX;

            result.setDictType(CommonUtil.parseHexInt(dataBody.substring(startPosByteHex,
                    startPosByteHex + LENGTH_FOUR_BYTE_HEX)));
            startPosByteHex += LENGTH_FOUR_BYTE_HEX;

            result.setFileType(CommonUtil.parseHexInt(dataBody.substring(startPosByteHex,
                    startPosByteHex + LENGTH_TWO_BYTE_HEX)));
            startPosByteHex += LENGTH_TWO_BYTE_HEX;

            result.setFileVer(CommonUtil.parseHexInt(dataBody.substring(startPosByteHex,
                    startPosByteHex + LENGTH_TWO_BYTE_HEX)));
            startPosByteHex += LENGTH_TWO_BYTE_HEX;

            result.setReserved(dataBody.substring(startPosByteHex));


        } catch (Exception e) {
            Logger.error(TAG, "parseFileHead err:" ,e.getMessage());
        }

        Logger.d(TAG, result.toString());
        return result;
    }

    /**
     * 详细数据中概要信息内容解析
     * @return result 概要信息内容解析结果
     */
    public static CommonDictFileSummaryInfo parseSummaryInfo(
            final String dataBody) {
        final CommonDictFileSummaryInfo result = new CommonDictFileSummaryInfo();
        // Input here is the 8-character summary slice: flag in 0-1, type in 2-3, and the data
        // length takes everything left, which is 4 characters when called from parseFileDataHead.
        // For 01030010, parseHexInt reads flag 01, type 03 and length 0010.
        int startPosByteHex = 0;

        try {
            result.setIsHasData(CommonUtil.parseHexInt(
                dataBody.substring(startPosByteHex,
                    startPosByteHex + LENGTH_ONE_BYTE_HEX)));
            startPosByteHex += LENGTH_ONE_BYTE_HEX;

            result.setDataType(CommonUtil.parseHexInt(
                dataBody.substring(startPosByteHex,
                        startPosByteHex + LENGTH_ONE_BYTE_HEX)));
            startPosByteHex += LENGTH_ONE_BYTE_HEX;

            result.setDataLength(CommonUtil.parseHexInt(
                dataBody.substring(startPosByteHex)));
        } catch (Exception e) {
            // This catch handles summary errors locally, so a bad summary does not stop
            // parseFileDataHead from reading the data length and reserve; the message text names
            // parseFileDataHead in both places.
            Logger.error(TAG, "parseFileDataHead err:" ,e.getMessage());
        }

        return result;
    }

}
