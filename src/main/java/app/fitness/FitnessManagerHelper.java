/*
 * Dispatches fitness-device reply packets by the command id in byte 1, and drives the
 * one-frame-at-a-time download of sample and status frames. Set-style replies go to
 * completeSetCommand, which reports an error code through the manager's processCallback. For frame
 * downloads, the frame count, the next index, the collected frame lists and the timers named
 * "data" and "status" all live on the shared TdFitnessManager. Each reply cancels its timer and
 * then either requests the next frame or ends with handleSampleEventReport or
 * handleSyncStatusResult. Ids the first switch does not return from go on to a second switch.
 */
package app.fitness;

import android.content.Context;

import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tdfitnessmgr.deviceadapter.datatype.SampleFrame;
import com.altania.tdfitnessmgr.deviceadapter.datatype.StatusFrame;

import java.util.Map;

import app.text.CommandHelper;
import app.ui.listener.ResponseCallback;
import deviceswitch.DeviceSwitchManager;
import device.eventreport.TdFitnessManager;
import fitness.tlv.FitnessTlvUtil;
import log.Logger;

public class FitnessManagerHelper {
    /**
     * Holds all of the download state this helper reads and writes: counts, next indexes, frame
     * lists and the named timers; the helper keeps no state of its own.
     */
    public TdFitnessManager fitnessManager;

    public FitnessManagerHelper(Context context, TdFitnessManager fitnessManager) {
        this.fitnessManager = fitnessManager;
    }

    /**
     * Byte 1 of the reply is taken as the command id, so a reply must be at least two bytes long.
     * Branches that also read byte 2 need three bytes, or an ArrayIndexOutOfBoundsException is
     * thrown. In those branches, a byte 2 of 127 sends the branch to its error path.
     */
    public void handleReply(byte[] bytes) {
        if (bytes == null) {
            Logger.warn("FitnessManagerHelper", "onResponse receive bluetooth data is null");
            return;
        }
        Logger.info("FitnessManagerHelper", CommandHelper.concatWithInt("onResponse receive bluetooth data, head: ", bytes[1]));
        // Ids that return inside this switch are finished here; 23 and every unlisted id continue
        // to the second switch.
        switch (bytes[1]) {
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:
            case 9:
                // These replies need no action.
                return;
            case 2:
                // Command 2 is reported to the manager as 10002, not 2.
                completeSetCommand(bytes, 10002);
                return;
            case 7:
                completeSetCommand(bytes, 7);
                return;
            case 10:
                Logger.info("FitnessManagerHelper", "processGetSamplePointFrameCount");
                // A count reply starts a new download. The timer is cancelled and both counters
                // are reset before parsing, so an error reply or a failed parse leaves the count
                // at 0 rather than a stale value.
                fitnessManager.cancelTimer("data");
                fitnessManager.mSampleFrameCount = 0;
                fitnessManager.mSampleFrameIndex = 0;
                try {
                    if (bytes[2] == 127) {
                        Logger.error("FitnessManagerHelper", "processGetSamplePointFrameCount return errorCode:" + FitnessTlvUtil.parseFitnessErrorCode(bytes));
                        // Both an error reply and an unparsable one report -1.
                        fitnessManager.handleSampleEventReport(-1);
                        return;
                    }
                    fitnessManager.mSampleFrameCount = FitnessTlvUtil.parseSampleFrameCount(bytes);
                    Logger.info("FitnessManagerHelper", "processGetSamplePointFrameCount get sample frame count :" + fitnessManager.mSampleFrameCount);
                } catch (TLVException e) {
                    Logger.info("FitnessManagerHelper", "processGetSamplePointFrameCount Exception");
                    fitnessManager.handleSampleEventReport(-1);
                    return;
                }
                // Example with a count of 3: frame 0 is requested here and the index becomes 1.
                // The next two frame replies request frames 1 and 2, and the reply after that
                // finds 3 < 3 false and reports 0, having appended three frames.
                if (fitnessManager.mSampleFrameCount > 0) {
                    Logger.info("FitnessManagerHelper", CommandHelper.newBuilder("processGetSamplePointFrameCount get sample frame index :").append(fitnessManager.mSampleFrameIndex)
                        .toString());
                    fitnessManager.startTimer("data");
                    FitnessTlvUtil.sendGetSampleFrame(fitnessManager.mSampleFrameIndex);
                    fitnessManager.mSampleFrameIndex++;
                    return;
                }
                // A count of zero, or a negative parsed count, ends the download at once with 0.
                fitnessManager.handleSampleEventReport(0);
                return;
            case 11:
                Logger.info("FitnessManagerHelper", "processGetSamplePointFrame");
                // The timer for the request just answered is cancelled before parsing, so it is
                // also stopped when the error and exception paths below return.
                fitnessManager.cancelTimer("data");
                try {
                    if (bytes[2] == 127) {
                        Logger.error("FitnessManagerHelper", "processGetSamplePointFrame return errorCode:" + FitnessTlvUtil.parseFitnessErrorCode(bytes));
                        fitnessManager.handleSampleEventReport(-1);
                        return;
                    }
                    SampleFrame parseSampleFrame = FitnessTlvUtil.parseSampleFrame(bytes);
                    // Frames are only appended here; this class never clears mSampleFrameList.
                    fitnessManager.mSampleFrameList.add(parseSampleFrame);
                } catch (TLVException e2) {
                    Logger.error("FitnessManagerHelper", "processGetSamplePointFrame Exception");
                    fitnessManager.handleSampleEventReport(-1);
                    return;
                }
                // mSampleFrameIndex is already one past the last requested index, so it equals
                // mSampleFrameCount once the final frame has arrived.
                if (fitnessManager.mSampleFrameIndex < fitnessManager.mSampleFrameCount) {
                    // The timer is restarted just before the next request, so it spans only that
                    // outstanding request.
                    fitnessManager.startTimer("data");
                    FitnessTlvUtil.sendGetSampleFrame(fitnessManager.mSampleFrameIndex);
                    fitnessManager.mSampleFrameIndex++;
                    return;
                }
                fitnessManager.handleSampleEventReport(0);
                return;
            case 12:
                Logger.info("FitnessManagerHelper", "processGetSamplePointFrameCount");
                // Status downloads use their own "status" timer, so a sample download and a status
                // download do not cancel each other's timer.
                fitnessManager.cancelTimer("status");
                // Same one-at-a-time pattern for status frames.
                fitnessManager.mStatusFrameCount = 0;
                fitnessManager.mStatusFrameIndex = 0;
                try {
                    if (bytes[2] == 127) {
                        Logger.error("FitnessManagerHelper", "processGetStatusFrameCount return errorCode:" + FitnessTlvUtil.parseFitnessErrorCode(bytes));
                        fitnessManager.handleSyncStatusResult(-1);
                        return;
                    }
                    fitnessManager.mStatusFrameCount = FitnessTlvUtil.parseStatusFrameCount(bytes);
                    Logger.info("FitnessManagerHelper", "processGetStatusFrameCount get status frame count :" + fitnessManager.mStatusFrameCount);
                } catch (TLVException e3) {
                    Logger.error("FitnessManagerHelper", "processGetStatusFrameCount Exception");
                    fitnessManager.handleSyncStatusResult(-1);
                    return;
                }
                if (fitnessManager.mStatusFrameCount > 0) {
                    fitnessManager.startTimer("status");
                    FitnessTlvUtil.sendGetStatusFrame(fitnessManager.mStatusFrameIndex);
                    fitnessManager.mStatusFrameIndex++;
                    return;
                }
                fitnessManager.handleSyncStatusResult(0);
                return;
            case 13:
                Logger.info("FitnessManagerHelper", "processGetStatusFrame Complete");
                fitnessManager.cancelTimer("status");
                try {
                    if (bytes[2] == 127) {
                        Logger.error("FitnessManagerHelper", "processGetStatusFrame return errorCode:" + FitnessTlvUtil.parseFitnessErrorCode(bytes));
                        fitnessManager.handleSyncStatusResult(-1);
                        return;
                    }
                    StatusFrame parseStatusFrame = FitnessTlvUtil.parseStatusFrame(bytes);
                    fitnessManager.mStatusFrameList.add(parseStatusFrame);
                } catch (TLVException e4) {
                    Logger.error("FitnessManagerHelper", "processGetStatusFrame Exception");
                    fitnessManager.handleSyncStatusResult(-1);
                    return;
                }
                // With a status count of 2, the count reply requests frame 0; the first frame
                // reply requests frame 1, and the second finds 2 < 2 false and reports 0.
                if (fitnessManager.mStatusFrameIndex < fitnessManager.mStatusFrameCount) {
                    fitnessManager.startTimer("status");
                    FitnessTlvUtil.sendGetStatusFrame(fitnessManager.mStatusFrameIndex);
                    fitnessManager.mStatusFrameIndex++;
                    return;
                }
                fitnessManager.handleSyncStatusResult(0);
                return;
            case 14:
            case 16:
            case 18:
            case 21:
                return;
            case 15:
                // Starts at 0, so a TLVException leaves 0, which matches no branch below and only
                // reaches the log.
                int parseDeviceSyncReport = 0;
                try {
                    parseDeviceSyncReport = FitnessTlvUtil.parseDeviceSyncReport(bytes);
                } catch (TLVException e5) {
                    Logger.error("FitnessManagerHelper", "COMMAND_FITNESS_DEVICE_DATA_REPORT TLVException");
                }
                // Only the value 30 is forwarded: every non-null callback registered with
                // DeviceSwitchManager receives onResponse(0, "30"). A null map sends nothing.
                if (parseDeviceSyncReport == 30) {
                    Map<String, ResponseCallback> map = DeviceSwitchManager.getInstance().getCallbacks();
                    if (map != null) {
                        for (Map.Entry<String, ResponseCallback> entry : map.entrySet()) {
                            ResponseCallback value = entry.getValue();
                            if (value != null) {
                                value.onResponse(0, String.valueOf(parseDeviceSyncReport));
                            }
                        }
                    }
                }
                Logger.info("FitnessManagerHelper", CommandHelper.concatWithInt("sleep return value = ", parseDeviceSyncReport));
                return;
            case 19:
                completeSetCommand(bytes, 19);
                return;
            case 22:
                completeSetCommand(bytes, 22);
                return;
            case 23:
                // Continues into the other-reply handling below
                completeSetCommand(bytes, 23);
                break;
            default:
                break;
        }
        // Second dispatch for the remaining reply ids.
        switch (bytes[1]) {
            case 26:
            case 31:
            case 32:
                return;
            case 28:
                // 28, 29 and 34 log the raw reply bytes before completing the command.
                Logger.info("FitnessManagerHelper", CommandHelper.appendBytes(bytes, CommandHelper.newBuilder("5.7.28 response : ")));
                completeSetCommand(bytes, 28);
                return;
            case 29:
                Logger.info("FitnessManagerHelper", CommandHelper.appendBytes(bytes, CommandHelper.newBuilder("5.7.29 response : ")));
                completeSetCommand(bytes, 29);
                return;
            case 30:
                Logger.info("FitnessManagerHelper", CommandHelper.appendBytes(bytes, CommandHelper.newBuilder("5.7.30 response : ")));
                // 30 is only logged; no callback is made.
                return;
            case 33:
                completeSetCommand(bytes, 33);
                return;
            case 34:
                Logger.info("FitnessManagerHelper", CommandHelper.appendBytes(bytes, CommandHelper.newBuilder("5.7.34 response :")));
                completeSetCommand(bytes, 34);
                return;
            case 36:
                Logger.info("FitnessManagerHelper", CommandHelper.appendBytes(bytes, CommandHelper.newBuilder("5.7.36 response :")));
                // The whole raw reply is handed to DeviceSwitchManager rather than a parsed
                // result.
                DeviceSwitchManager.getInstance().deal5_1_30Data(bytes);
                return;
            case 37:
                completeSetCommand(bytes, 37);
                return;
            default:
                // Reached by ids that neither switch handles, and also by 23 after its completion
                // above.
                Logger.warn("FitnessManagerHelper", "processOtherReplyData default");
                return;
        }
    }

    /**
     * Every call ends in exactly one processCallback with a null third argument. The error code is
     * parsed only when byte 2 is 127; otherwise, or if that parse throws TLVException, the default
     * 100001 is passed. Example: a command 7 reply whose byte 2 is 0 gives processCallback(7,
     * 100001, null).
     */
    public final void completeSetCommand(byte[] response, int command) {
        Logger.info("FitnessManagerHelper", CommandHelper.concatWithInt("processSetCmdResult Complete command :", command));
        int errorCode = 100001;
        try {
            if (response[2] == 127) {
                errorCode = FitnessTlvUtil.parseFitnessErrorCode(response);
                Logger.info("FitnessManagerHelper", "processSetCmdResult return errorCode:" + errorCode);
            }
        } catch (TLVException e) {
            Logger.error("FitnessManagerHelper", "processSetCmdResult Exception");
        }

        fitnessManager.processCallback(command, errorCode, null);
    }
}
