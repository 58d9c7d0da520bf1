/*
 * Static helpers that build log and command text with StringBuilder and create or fill device
 * objects. Methods that take a builder append to that same builder, so it keeps the added text
 * after the call. The ones returning String give the whole builder's text, not just the new part.
 * Hex conversion is delegated to BelbeLorLiteCommandUtil, and command and capability setup to
 * DeviceCommand and DeviceCapability setters.
 */
package app.text;

import android.os.RemoteException;

import com.altania.tdcommonmodel.datatypes.DeviceCapability;
import com.altania.tdcoresleepmgr.datatype.SleepCalcFrame;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import app.util.BelbeLorLiteCommandUtil;
import log.Logger;

public class CommandHelper {
    public static StringBuilder buildString(String prefix, int serviceId, String descriptor) {
        return new StringBuilder().append(prefix).append(serviceId).append(descriptor);
    }

    /**
     * Appends in parameter order and returns the same builder for chaining; ints are written as
     * decimal text, so 3, "x", 7, "y" gives "3x7y".
     */
    public static StringBuilder appendFour(StringBuilder builder, int serviceId, String action, int commandId, String extra) {
        builder.append(serviceId);
        builder.append(action);
        builder.append(commandId);
        builder.append(extra);
        return builder;
    }

    public static StringBuilder appendWithChar(StringBuilder builder, String key, char separator, String value) {
        builder.append(key);
        builder.append(separator);
        builder.append(value);
        return builder;
    }

    /**
     * Stores the given list under the boxed int key and returns a fresh empty list, so the caller
     * can keep filling a new list while the map holds the old one; the map keeps the passed list
     * itself, not a copy.
     */
    public static ArrayList putAndReset(int key, Map map, ArrayList value) {
        map.put(key, value);
        return new ArrayList();
    }

    public static StringBuilder appendStartTimeWith(SleepCalcFrame frame, StringBuilder builder, String suffix) {
        builder.append(frame.getStartTime());
        builder.append(suffix);
        return builder;
    }

    public static StringBuilder newBuilder(String seed) {
        return new StringBuilder().append(seed);
    }

    /**
     * Returns the builder's full text after the int and separator are added; for example, a
     * builder holding "id=" plus 5 and ',' gives "id=5,".
     */
    public static String appendIntChar(StringBuilder builder, int value, char separator) {
        builder.append(value);
        builder.append(separator);
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendBytes(byte[] data, StringBuilder builder) {
        builder.append(BelbeLorLiteCommandUtil.bytesToHexUpper(data));
        return builder.toString();
    }

    /**
     * The ints are appended as decimal text, so "a", 1, "b", 2 gives "a1b2".
     */
    public static String concatMixed(String left, int middle, String right, int tail) {
        return left + middle + right + tail;
    }

    /**
     * Integer division truncates before the hex conversion: a source of length 10 with divisor 4
     * passes 2, and a divisor of 0 throws ArithmeticException.
     */
    public static String appendLengthRatio(String source, int divisor, StringBuilder builder, String extra) {
        builder.append(BelbeLorLiteCommandUtil.byteToHex(source.length() / divisor));
        builder.append(extra);
        return builder.toString();
    }

    public static String concat4(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String concatBoolean(String prefix, boolean value) {
        return prefix + value;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Uses the same truncating division as appendLengthRatio, but passes the result to intToVarHex
     * instead of byteToHex.
     */
    public static String formatLength(String source, int divisor) {
        return BelbeLorLiteCommandUtil.intToVarHex(source.length() / divisor);
    }

    public static String appendError(Exception exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String appendIOError(IOException exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String appendCommand(DeviceCommand target, StringBuilder builder) {
        builder.append(target.toString());
        return builder.toString();
    }

    public static String appendValue(int value, StringBuilder builder) {
        builder.append(BelbeLorLiteCommandUtil.byteToHex(value));
        return builder.toString();
    }

    public static String appendValueAndSuffix(int value, StringBuilder builder, String suffix) {
        builder.append(BelbeLorLiteCommandUtil.byteToHex(value));
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendLong(long value, StringBuilder builder) {
        builder.append(BelbeLorLiteCommandUtil.uint32ToHex(value));
        return builder.toString();
    }

    public static String appendRemoteError(RemoteException exception, StringBuilder builder) {
        builder.append(exception.getMessage());
        return builder.toString();
    }

    public static String appendStartTime(SleepCalcFrame frame, StringBuilder builder) {
        builder.append(frame.getStartTime());
        return builder.toString();
    }

    /**
     * Builds a new command with only the service and command ids set; data contents are not set
     * here.
     */
    public static DeviceCommand createCommand(int serviceId, int commandId) {
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(serviceId);
        command.setCommandId(commandId);
        return command;
    }

    /**
     * Logs the message and arguments first, then builds the command the same way as createCommand.
     */
    public static DeviceCommand createCommandWithLog(String message, Object[] args, int serviceId, int commandId) {
        Logger.i(message, args);
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(serviceId);
        command.setCommandId(commandId);
        return command;
    }

    public static String concatWithInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Does two separate conversions: the left hex string becomes the command's data contents,
     * while the right hex string is decoded and returned to the caller without touching the
     * command.
     */
    public static byte[] encodeCommandPayload(String leftContent, DeviceCommand command, String rightContent) {
        command.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(leftContent));
        return BelbeLorLiteCommandUtil.hexToBytes(rightContent);
    }

    /**
     * Applies the four settings in order to the given capability and returns nothing, so the
     * caller sees the change through its own reference.
     */
    public static void configureCapability(DeviceCapability capability, int fitnessFrameType, boolean activityReminder, boolean supportSetUserInfoEncrypt, boolean supportSampleFrame) {
        capability.configureFitnessFrameType(fitnessFrameType);
        capability.configureActivityReminder(activityReminder);
        capability.configureSupportSetUserInfoEncrypt(supportSetUserInfoEncrypt);
        capability.configureSupportSampleFrame(supportSampleFrame);
    }
}
