/*
 * Drives a staged sync with the device over service 23: a list request (command 7) for a time
 * range, then one statistic request (command 8) per returned record, then one pace map request
 * (command 12) per record. onResponse routes each reply to a handler. Each handler stores what it
 * parsed in syncState and sends the next request, so the replies drive the loop one command at a
 * time. Progress lives in the start index and total count fields of syncState, which the request
 * methods advance after sending. The sync ends with syncState.onResult: 0 on completion or an
 * empty list, otherwise -1 or a device error code.
 */
package app.obvavia;

import android.content.Context;

import device.manager.DeviceManager;

import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;
import com.altania.tdworkoutrecordmgr.bean.WorkRecordIndexPaceMapList;
import com.altania.tdworkoutrecordmgr.bean.ObvaVia;
import com.altania.tdworkoutrecordmgr.bean.ObvaViaStatistic;
import com.altania.tdworkoutrecordmgr.bean.ObvaViaStruct;

import app.tlv.TlvParser;
import log.Logger;
import fitness.tlv.FitnessTlvUtil;
import app.util.BelbeLorLiteCommandUtil;

/**
 * Requests workout records, their statistics and pace maps from the device
 * and collects the replies step by step.
 */
public class ObvaViaHelper {

    private static final String TAG = "Wear-TdObvaViaManagerHelper";

    /**
     * Shared progress: the collected statistics and pace maps plus the next index and total count
     * for each stage. The handlers read these to decide which request comes next.
     */
    public ObvaViaSync syncState;

    /**
     * Held by the three request methods so that building a command, sending it and advancing an
     * index happen as one step. The reply handlers do not take it directly, only through the
     * request methods they call.
     */
    public final Object lock = new Object();

    /**
     * Record list parsed from the last command 7 reply. requestObvaVia clears it, and the handlers
     * pass it to each statistic and pace map request so the record id can be looked up by index.
     */
    public ObvaVia obvaVia;

    /**
     * Keeps the shared sync state that every handler and request method reads and updates.
     */
    public ObvaViaHelper(Context context,ObvaViaSync obvaViaSync) {
        this.syncState = obvaViaSync;
    }

    /**
     * Routes a device reply by param[1], matched against the command ids this class sends (7, 8 or
     * 12); other values are only logged. param must hold at least two bytes, since param[1] is
     * read here outside any try block.
     */
    public void onResponse(byte[] param) {
        if (param == null) {
            Logger.w(TAG, "onResponse receive bluetooth data is null");
            return;
        }

        Logger.i(TAG, "onResponse receive bluetooth data, head: " + param[1]);

        switch (param[1]) {
            case 7:
                dealObvaViaData(param);
                break;
            case 8:
                dealObvaViaStatisticData(param);
                break;
            case 12:
                dealObvaViaPaceMapData(param);
                break;
            default:
                Logger.w(TAG, " processReplyData default do nothing");
                break;
        }
    }

    /**
     * Obtaining List Information
     * request  5.23.7 应用层命令，命令ID（contentd） 7
     */
    public void requestObvaVia(long startTime, long endTime) {
        // Besides sending, this clears both result lists and both stages' indexes, so a new pass
        // starts at index 0 with empty results.
        synchronized (lock) {
            Logger.i(TAG, "getObvaVia 5.23.7 begin " + "startTime=" + startTime + " endTime=" + endTime);

            // Outer TLV with tag 0x81, whose length byte 0x0C matches the 12 bytes of the two
            // child TLVs below: each is a tag byte, a length byte 0x04 and a four-byte time.
            String payTlv = BelbeLorLiteCommandUtil.byteToHex(0x81) + BelbeLorLiteCommandUtil.byteToHex(0x0C);
            String startTimeStr = BelbeLorLiteCommandUtil.uint32ToHex(startTime);
            String endTimeStr = BelbeLorLiteCommandUtil.uint32ToHex(endTime);
            String startTimeTlv = BelbeLorLiteCommandUtil.byteToHex(0x03) + BelbeLorLiteCommandUtil.byteToHex(0x04) + startTimeStr;
            String endTimeTlv = BelbeLorLiteCommandUtil.byteToHex(0x04) + BelbeLorLiteCommandUtil.byteToHex(0x04) + endTimeStr;
            String content = new StringBuilder().append(payTlv).append(startTimeTlv).append(endTimeTlv).toString();

            DeviceCommand deviceCommand = new DeviceCommand();
            deviceCommand.setServiceId(23);
            deviceCommand.setCommandId(7);
            deviceCommand.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(content));
            // The content is a hex string with two characters per byte, so halving its length
            // gives the byte count; for example, 28 characters give 14 bytes.
            deviceCommand.setDataLength(content.length() / 2);
            DeviceManager.getInstance().sendCommand(deviceCommand);
            syncState.statisticList.clear();
            syncState.statisticStartIndex = 0;
            syncState.statisticTotalCount = 0;
            syncState.paceMapList.clear();
            syncState.paceMapStartIndex = 0;
            syncState.paceMapTotalCount = 0;
            // The list is filled again when the command 7 reply reaches dealObvaViaData.
            obvaVia = null;
        }
    }

    /**
     * Handles the list reply. It zeroes both stages' progress and parses the record list. When the
     * list holds records, it sets both totals to the list size and sends the statistic request for
     * index 0.
     */
    private void dealObvaViaData(byte[] param) {
        Logger.i(TAG, "dealObvaViaData 5.23.7");
        syncState.onReceive("data");
        syncState.statisticStartIndex = 0;
        syncState.statisticTotalCount = 0;
        syncState.paceMapStartIndex = 0;
        syncState.paceMapTotalCount = 0;
        try {
            // A third byte of 0x7F marks an error reply; its code is only logged and the sync
            // fails with -1.
            if (param[2] == 0x7F) {
                int errorCode = TlvParser.parseTimeout(param);
                Logger.e(TAG, "getObvaVia return errorCode:" + errorCode);
                if (syncState != null) {
                    syncState.onResult(-1);
                }
            } else {
                obvaVia = FitnessTlvUtil.parseObvaVia(FitnessTlvUtil.parseTlvPackage(param));
                if (obvaVia == null) {
                    Logger.e(TAG, "dealObvaViaData no data");
                    if (syncState != null) {
                        syncState.onResult(-1);
                    }
                } else {
                    // A record count of zero ends the sync with success (0), since there is
                    // nothing more to fetch.
                    if (obvaVia.getObvaViaCount() <= 0) {
                        Logger.e(TAG, "dealObvaViaData obvaViaCount is 0");
                        if (syncState != null) {
                            syncState.onResult(0);
                        }
                    } else {
                        //查询配速返回的index和查询统计的index
                        if ((obvaVia.getObvaViaStructList() == null) ||
                                (obvaVia.getObvaViaStructList().size() <= 0)) {
                            Logger.e(TAG, "dealObvaViaData get obvaViaStructList is empty");
                            if (syncState != null) {
                                syncState.onResult(-1);
                            }
                        } else {
                            // Both stages walk the same record list, so each total is the list
                            // size. For example, 3 records give statistic indexes 0 to 2, followed
                            // by pace map indexes 0 to 2.
                            syncState.paceMapStartIndex = 0;
                            syncState.paceMapTotalCount = obvaVia.getObvaViaStructList().size();
                            Logger.i(TAG, "tdObvaViaManager.mRecordPaceMapStartIndex=" +
                                    syncState.paceMapStartIndex);
                            Logger.i(TAG, "tdObvaViaManager.mRecordPaceMapTotalCount=" +
                                    syncState.paceMapTotalCount);

                            syncState.statisticStartIndex = 0;
                            syncState.statisticTotalCount = obvaVia.getObvaViaStructList().size();
                            Logger.i(TAG, "tdObvaViaManager.mRecordStatisticStartIndex=" +
                                    syncState.statisticStartIndex);
                            Logger.i(TAG, "tdObvaViaManager.mRecordStatisticTotalCount=" +
                                    syncState.statisticTotalCount);
                            // Always true here because the list is non-empty. The pace map stage
                            // starts only from the last statistic reply, not here.
                            if (syncState.statisticStartIndex < syncState.statisticTotalCount) {
                                syncState.requestNext("data");
                                requestStatistic(syncState.statisticStartIndex, obvaVia);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a reply shorter than three bytes, lands here and ends
            // the sync with -1.
            Logger.e(TAG, "dealObvaViaData Exception" + e.getMessage());
            if (syncState != null) {
                syncState.onResult(-1);
            }
        }
    }

    /**
     * Handles one statistic reply. It then requests the next statistic, moves to the pace map
     * stage after the last one, or finishes.
     */
    private void dealObvaViaStatisticData(byte[] param) {
        Logger.i(TAG, "dealObvaViaStatisticData 5.23.8");
        syncState.onReceive("data");
        try {
            // An error reply for one record is skipped while records remain. If it was the last
            // statistic, the sync fails with -1 and no pace maps are requested.
            if (param[2] == 0x7F) {
                int errorCode = TlvParser.parseTimeout(param);
                Logger.e(TAG, "dealObvaViaStatisticData return errorCode:" + errorCode);
                if (syncState.statisticStartIndex < syncState.statisticTotalCount) {
                    syncState.requestNext("data");
                    requestStatistic(syncState.statisticStartIndex, obvaVia);
                } else {
                    if (syncState != null) {
                        syncState.onResult(-1);
                    }
                }
            } else {
                // Parses the children of the outer TLV, whereas the list and pace map handlers
                // pass the whole package.
                ObvaViaStatistic obvaViaStatistic =
                        FitnessTlvUtil.parseObvaViaStatistic(FitnessTlvUtil.parseTlvPackage(param).children);
                if (obvaViaStatistic == null) {
                    Logger.e(TAG, "dealObvaViaStatisticData no data");
                    if (syncState.statisticStartIndex < syncState.statisticTotalCount) {
                        syncState.requestNext("data");
                        requestStatistic(syncState.statisticStartIndex, obvaVia);
                    } else {
                        if (syncState != null) {
                            syncState.onResult(-1);
                        }
                    }
                } else {
                    // Only parsed statistics are stored, so statisticList can be shorter than the
                    // record count when some replies fail.
                    syncState.statisticList.add(obvaViaStatistic);
                    if (syncState.statisticStartIndex < syncState.statisticTotalCount) {
                        syncState.requestNext("data");
                        requestStatistic(syncState.statisticStartIndex, obvaVia);
                    } else {
                        // After the last statistic, pace maps start at index 0. The else branch
                        // runs only when the pace map total is zero.
                        if (syncState.paceMapStartIndex < syncState.paceMapTotalCount) {
                            syncState.requestNext("data");
                            requestPaceMap(syncState.paceMapStartIndex, obvaVia);
                        } else {
                            Logger.i(TAG, "no have pace map message ");
                            syncState.onResult(0);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "dealObvaViaStatisticData Exception:" + e.getMessage());
            if (syncState != null) {
                syncState.onResult(-1);
            }
        }
    }

    /**
     * Sends command 8 for the record at indexRecord, then advances statisticStartIndex so the next
     * reply asks for the following record. The parameter, not the field, supplies the list.
     */
    public void requestStatistic(int indexRecord, ObvaVia obvaVia) {
        synchronized (lock) {
            Logger.i(TAG, "getObvaViaStatistic 5.23.8 begin " + "indexRecord=" + indexRecord);

            // Each of these checks fails the whole sync with -1 and returns without advancing the
            // index.
            if (obvaVia == null) {
                Logger.e(TAG, "obvaVia is null so return");
                if (syncState != null) {
                    syncState.onResult(-1);
                }
                return;
            }

            if ((obvaVia.getObvaViaStructList() == null) || (obvaVia
                    .getObvaViaStructList().size() <= 0)) {
                Logger.e(TAG, "getObvaViaStatistic get obvaViaStructList is empty");
                if (syncState != null) {
                    syncState.onResult(-1);
                }
                return;
            }

            // Indexes past the list end are rejected; for example, index 3 of a 3-record list.
            if (indexRecord >= obvaVia.getObvaViaStructList().size()) {
                Logger.e(TAG, "indexRecord more than list size value so return");
                if (syncState != null) {
                    syncState.onResult(-1);
                }
                return;
            }
            ObvaViaStruct obvaViaStruct = obvaVia.getObvaViaStructList().get(indexRecord);
            long obvaViaId = 0;
            if (obvaViaStruct != null) {
                obvaViaId = obvaViaStruct.getObvaViaId();
            } else {
                if (syncState != null) {
                    syncState.onResult(-1);
                }
                return;
            }

            DeviceCommand deviceCommand = new DeviceCommand();
            deviceCommand.setServiceId(23);
            deviceCommand.setCommandId(8);

            // Outer tag 0x81 with length 0x04, matching the four-byte child: tag 0x02, length 0x02
            // and a two-byte record id.
            String payLoadTlv = BelbeLorLiteCommandUtil.byteToHex(0x81) + BelbeLorLiteCommandUtil.byteToHex(0x04);
            // The long id is narrowed to int before being written into the two-byte field.
            String recordIdTlv = BelbeLorLiteCommandUtil.byteToHex(0x02) + BelbeLorLiteCommandUtil.byteToHex(0x02) + BelbeLorLiteCommandUtil.uint16ToHex((int) obvaViaId);

            String content = new StringBuilder().append(payLoadTlv).append(recordIdTlv).toString();

            deviceCommand.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(content));
            deviceCommand.setDataLength(content.length() / 2);
            DeviceManager.getInstance().sendCommand(deviceCommand);
            // Reached only when the command was sent. The handlers compare this index with
            // statisticTotalCount to decide whether more records remain.
            syncState.statisticStartIndex++;
        }
    }

    /**
     * Handles one pace map reply the same way as the statistic replies, stepping through records
     * until the last one, where the sync ends.
     */
    private void dealObvaViaPaceMapData(byte[] param) {
        Logger.i(TAG, "dealObvaViaPaceMapData 5.23.12");
        syncState.onReceive("data");
        try {
            // Unlike the statistic stage, an error on the last pace map passes the device's error
            // code to onResult instead of -1.
            if (param[2] == 0x7F) {
                int errorCode = TlvParser.parseTimeout(param);
                Logger.e(TAG, "dealObvaViaPaceMapData return errorCode:" + errorCode);
                if (syncState.paceMapStartIndex < syncState.paceMapTotalCount) {
                    syncState.requestNext("data");
                    requestPaceMap(syncState.paceMapStartIndex, obvaVia);
                } else {
                    if (syncState != null) {
                        syncState.onResult(errorCode);
                    }
                }
            } else {
                WorkRecordIndexPaceMapList workRecordIndexPaceMapList =
                        FitnessTlvUtil.parseObvaViaPaceMapList(FitnessTlvUtil.parseTlvPackage(param));
                if (workRecordIndexPaceMapList == null) {
                    Logger.e(TAG, "dealObvaViaPaceMapData no data");
                    if (syncState.paceMapStartIndex < syncState.paceMapTotalCount) {
                        syncState.requestNext("data");
                        requestPaceMap(syncState.paceMapStartIndex, obvaVia);
                    } else {
                        if (syncState != null) {
                            syncState.onResult(-1);
                        }
                    }
                } else {
                    Logger.i(TAG, "workRecorPaceMapList:" + workRecordIndexPaceMapList.toString());
                    // As with statistics, failed replies add nothing, so paceMapList may hold
                    // fewer entries than the record count.
                    syncState.paceMapList.add(workRecordIndexPaceMapList);
                    if (syncState.paceMapStartIndex < syncState.paceMapTotalCount) {
                        syncState.requestNext("data");
                        requestPaceMap(syncState.paceMapStartIndex, obvaVia);
                    } else {
                        // Reached after the last pace map reply, even if earlier replies were
                        // skipped.
                        syncState.onResult(0);
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "dealObvaViaPaceMapData Exception:" + e.getMessage());
            if (syncState != null) {
                syncState.onResult(-1);
            }
        }
    }

    /**
     * Sends command 12 for the record at indexRecord, then advances paceMapStartIndex. It applies
     * the same checks and id lookup as requestStatistic, each of which fails the sync with -1.
     */
    public void requestPaceMap(int indexRecord, ObvaVia obvaVia) {
        synchronized (lock) {
            Logger.i(TAG, "getObvaViaPaceMap 5.23.12 begin " + "indexRecord=" + indexRecord);

            if (obvaVia == null) {
                Logger.e(TAG, "obvaVia is null so return");
                if (syncState != null) {
                    syncState.onResult(-1);
                }
                return;
            }

            if ((obvaVia.getObvaViaStructList() == null) ||
                    (obvaVia.getObvaViaStructList().size() <= 0)) {
                Logger.e(TAG, "getObvaViaPaceMap get obvaViaStructList is empty");
                if (syncState != null) {
                    syncState.onResult(-1);
                }
                return;
            }

            if (indexRecord >= obvaVia.getObvaViaStructList().size()) {
                Logger.e(TAG, "indexRecord more than list size value so return");
                if (syncState != null) {
                    syncState.onResult(-1);
                }
                return;
            }
            ObvaViaStruct obvaViaStruct = obvaVia.getObvaViaStructList().get(indexRecord);
            long obvaViaId = 0;
            if (obvaViaStruct != null) {
                obvaViaId = obvaViaStruct.getObvaViaId();
            } else {
                if (syncState != null) {
                    syncState.onResult(-1);
                }
                return;
            }
            DeviceCommand deviceCommand = new DeviceCommand();
            deviceCommand.setServiceId(23);
            deviceCommand.setCommandId(12);

            String payLoadTlv = BelbeLorLiteCommandUtil.byteToHex(0x81) + BelbeLorLiteCommandUtil.byteToHex(0x04);
            Logger.i(TAG, "paceListTlv:" + payLoadTlv);

            String obvaViaHexStr = BelbeLorLiteCommandUtil.uint16ToHex((int) obvaViaId);
            // Here the length byte is derived as half the hex string's character count, instead of
            // being written as a constant.
            String obvaViaIdTlv = BelbeLorLiteCommandUtil.byteToHex(0x02) + BelbeLorLiteCommandUtil.byteToHex(obvaViaHexStr.length() / 2)
                    + obvaViaHexStr;
            Logger.i(TAG, "obvaViaIdTlv:" + obvaViaIdTlv);
            String content = new StringBuilder().append(payLoadTlv).append(obvaViaIdTlv).toString();
            deviceCommand.setDataLength(content.length() / 2);
            deviceCommand.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(content));
            DeviceManager.getInstance().sendCommand(deviceCommand);
            // The next pace map reply sees the advanced index; once it equals paceMapTotalCount,
            // that handler finishes the sync.
            syncState.paceMapStartIndex++;
        }
    }
}
