package com.altania.tddeviceconfigmgr.advertise;

import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import log.Logger;
import app.util.BelbeLorLiteCommandUtil;

/**
 * <p>
 * Scan record utility class.
 * <p>
 * Builds a scanner record from a byte array.
 */
public class ScanRecordUtils
{
    public static final String TAG = "ScanRecordUtils";

    /**
     * data type, flag.
     */
    public static final int DATA_TYPE_FLAGS = 0x01;

    /**
     * data type, 16-bit service class uuid
     */
    public static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL = 0x02;

    /**
     * data type, 16-bit service class uuid list
     */
    public static final int DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE = 0x03;

    /**
     * data type, 32-bit service class UUID
     */
    public static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL = 0x04;

    /**
     * data type, 32-bit service class uuid list
     */
    public static final int DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE = 0x05;

    /**
     * data type, 128-bit service class UUID
     */
    public static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL = 0x06;

    /**
     * data type, 128-bit service class UUID list.
     */
    public static final int DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE = 0x07;

    /**
     * data type, Local name (shortened)
     */
    public static final int DATA_TYPE_LOCAL_NAME_SHORT = 0x08;

    /**
     * data type, Local name (complete)
     */
    public static final int DATA_TYPE_LOCAL_NAME_COMPLETE = 0x09;

    /**
     * data type, Service data, 16-bit UUID is first, and then 16-bit UUID's service data
     */
    public static final int DATA_TYPE_SERVICE_DATA = 0x16;


    /**
     * data type, Manufacturer specific data.
     */
    public static final int DATA_TYPE_MANUFACTURER_SPECIFIC_DATA = 0xff;

    /**
     * Format that expands a short UUID onto the Bluetooth base UUID.
     */
    public static final String BASE_UUID = "%08x-0000-1000-8000-00805F9B34FB";

    /**
     * Advertise Flags, boolean field to indicate advertise mode and discoverability
     */
    public final int mAdvertiseFlags;

    /**
     * Service UUIDs found in the record.
     */
    public final List<UUID> mServiceUuids;

    /**
     * Broadcast Name
     */
    public final String mDeviceName;

    /**
     * Manufacturer Specific Data.
     */
    public final String mManufacturerSpecificData;

    /**
     * Service data, formatted as a MAC address.
     */
    public final String mServiceData;

    /**
     * constructor.
     *
     * @param advertiseFlags                 Bit mask bytes
     * @param serviceUuids                   A list of service UUIDs
     * @param localName                      Name of the Bluetooth LE device.
     * @param manufacturerSpecificData       Manufacturer specific data.
     * @param serviceData                    Service data.
     */
    public ScanRecordUtils(int advertiseFlags,
                            List<UUID> serviceUuids,
                            String localName,
                            String manufacturerSpecificData,
                            String serviceData)
    {
        // The list is stored as given, and getServiceUuids returns that same instance.
        mAdvertiseFlags = advertiseFlags;
        mServiceUuids = serviceUuids;
        mDeviceName = localName;
        mManufacturerSpecificData = manufacturerSpecificData;
        mServiceData = serviceData;
    }

    /**
     * Parse scan record bytes to {@link ScanRecordUtils}.
     *
     * @param scanRecord Raw scan record bytes.
     * @return The parsed record, or an empty record if the input is null or cannot be parsed.
     */
    public static ScanRecordUtils parseFromBytes(byte[] scanRecord)
    {
        if (scanRecord == null) {
            return new ScanRecordUtils(-1, new ArrayList<>(), "", "", "");
        }
        // Advertising fields carry multi-byte values least significant byte first, so this byte
        // order makes getShort, getInt and getLong return them correctly.
        ByteBuffer buffer = ByteBuffer.wrap(scanRecord).order(ByteOrder.LITTLE_ENDIAN);
        try {
            int advertiseFlag = -1;
            List<UUID> serviceUuids = new ArrayList<>();
            String localName = null;
            String manufacturerSpecificData = null;
            String serviceData = null;
            // Each structure needs a length byte, a type byte and at least one data byte, so fewer
            // than three remaining bytes ends the loop. A final two-byte structure is not read.
            while (buffer.remaining() > 2) {
                byte length = buffer.get();
                // A zero length marks the end of the significant part, and any padding after it is
                // ignored.
                if (length == 0x00) {
                    break;
                }
                byte dataType = buffer.get();
                // length includes the data type byte.
                length -= 1;
                switch (dataType) {
                    case DATA_TYPE_FLAGS:
                        // Stays -1 when no flags structure is present. A flag byte with its top
                        // bit set is sign-extended to a negative int.
                        advertiseFlag = buffer.get();
                        length--;
                        break;
                    case DATA_TYPE_SERVICE_UUIDS_16_BIT_PARTIAL:
                    case DATA_TYPE_SERVICE_UUIDS_16_BIT_COMPLETE:
                    case 0x14: // also read as 16-bit service UUIDs
                        while (length >= 2) {
                            serviceUuids.add(
                                    UUID.fromString(String.format(
                                            BASE_UUID, buffer.getShort())));
                            length -= 2;
                        }
                        break;
                    case DATA_TYPE_SERVICE_UUIDS_32_BIT_PARTIAL:
                    case DATA_TYPE_SERVICE_UUIDS_32_BIT_COMPLETE:
                        while (length >= 4) {
                            serviceUuids.add(
                                    UUID.fromString(String.format(
                                            BASE_UUID, buffer.getInt())));
                            length -= 4;
                        }
                        break;
                    case DATA_TYPE_SERVICE_UUIDS_128_BIT_PARTIAL:
                    case DATA_TYPE_SERVICE_UUIDS_128_BIT_COMPLETE:
                    case 0x15: // also read as 128-bit service UUIDs
                        while (length >= 16) {
                            // The 128-bit UUID arrives least significant byte first, so the first
                            // eight bytes form the low half.
                            long leastSigBits = buffer.getLong();
                            long mostSigBits = buffer.getLong();
                            serviceUuids.add(new UUID(mostSigBits, leastSigBits));
                            length -= 16;
                        }
                        break;
                    case DATA_TYPE_SERVICE_DATA:
                        // Service data starts with its 16-bit UUID, which joins the other service
                        // UUIDs in the list.
                        serviceUuids.add(
                                UUID.fromString(String.format(BASE_UUID, buffer.getShort())));
                        length -= 2;
                        byte[] serviceDataBytes = new byte[length];
                        buffer.get(serviceDataBytes, 0, length);
                        // Only the first six data bytes reach the result, shown as a MAC. Fewer
                        // than six are shown in the same form, just shorter.
                        serviceData = stringToMac(BelbeLorLiteCommandUtil.bytesToHexUpper(serviceDataBytes));
                        // All data bytes are already read, so this only leaves length at or below
                        // zero and the skip below does nothing.
                        length -= 8;
                        break;
                    case DATA_TYPE_LOCAL_NAME_SHORT:
                    case DATA_TYPE_LOCAL_NAME_COMPLETE:
                        byte[] nameBytes = new byte[length];
                        buffer.get(nameBytes, 0, length);
                        // Decoded with the platform default charset. trim drops surrounding
                        // whitespace and control characters such as NUL padding.
                        localName = new String(nameBytes).trim();
                        length = 0;
                        break;
                    // dataType is a signed byte, so 0xff must be cast to match it as -1; the int
                    // constant alone would never match.
                    case (byte) DATA_TYPE_MANUFACTURER_SPECIFIC_DATA:
                        byte[] manufacturerDataBytes = new byte[length];
                        buffer.get(manufacturerDataBytes, 0, length);
                        manufacturerSpecificData = BelbeLorLiteCommandUtil.bytesToHexUpper(manufacturerDataBytes);
                        length -= 16;
                        break;
                    default:
                        break;
                }

                // Skips bytes a case did not read, such as unknown types, flag payload beyond one
                // byte and UUID list leftovers. A skip past the buffer end throws and is caught
                // below.
                if (length > 0) {
                    buffer.position(buffer.position() + length);
                }
            }

            return new ScanRecordUtils(
                    advertiseFlag,
                    serviceUuids,
                    localName,
                    manufacturerSpecificData,
                    serviceData);
        } catch (Exception e) {
            // Any read past the end or malformed field gives the same empty record as null input.
            // A successful parse instead leaves absent text fields null, not empty.
            Logger.error(TAG, " Exception e = " + e.toString());
            return new ScanRecordUtils(-1, new ArrayList<>(), "", "", "");
        }
    }

    /**
     * Treat every two characters as a byte,
     * and insert ":" after every two characters, keeping the first 17 characters.
     *
     * @param macStr hex string
     * @return MAC-style string, or an empty string if the input is empty
     */
    public static String stringToMac(String macStr)
    {
        if (TextUtils.isEmpty(macStr)) {
            return "";
        }
        // Treat every two characters as a byte.
        String regex = "(.{2})";
        // Insert ":" after every two characters
        macStr = macStr.replaceAll(regex, "$1" + ':');
        // For example, "A1B2C3D4E5F6" becomes "A1:B2:C3:D4:E5:F6:" and is cut to
        // "A1:B2:C3:D4:E5:F6". Shorter input is kept whole, without the trailing ":".
        return macStr.length() > 17 ? macStr.substring(0, 17) : macStr.replaceAll(":$", "");
    }

    /**
     * Returns the advertise flags associated with this advertise data.
     */
    public int getAdvertiseFlags()
    {
        return mAdvertiseFlags;
    }

    /**
     * Returns a list of service UUIDs within the advertisement that are used to identify the
     * Bluetooth GATT services.
     */
    public List<UUID> getServiceUuids()
    {
        return mServiceUuids;
    }

    /**
     * Returns local name of the Bluetooth LE device.
     */
    public String getDeviceName()
    {
        return mDeviceName;
    }

    /**
     * Returns Manufacturer specific data.
     */
    public String getManufacturerSpecificData()
    {
        return mManufacturerSpecificData;
    }

    /**
     * Returns Service data.
     */
    public String getServiceData()
    {
        return mServiceData;
    }

    @Override
    public String toString()
    {
        return "ScanRecordUtils{" + "mAdvertiseFlags=" + mAdvertiseFlags + ", mServiceUuids=" + mServiceUuids
                + ", mDeviceName='" + mDeviceName + '\'' + ", mManufacturerSpecificData='" + mManufacturerSpecificData
                + '\'' + ", mServiceData='" + mServiceData + '\'' + '}';
    }
}
