package app.obvavia;

import android.content.Context;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdworkoutrecordmgr.bean.ObvaViaStatistic;
import com.altania.tdworkoutrecordmgr.bean.WorkRecordIndexPaceMapList;

import java.util.ArrayList;
import java.util.List;

import app.base.BaseManager;
import app.base.ResultCallback2;
import log.Logger;
import module.ModuleInterface;

/**
 * 运动记录同步（服务 23）：查询运动记录列表，并逐条同步统计与配速；设备应答交给 ObvaViaHelper 解析
 */
public class ObvaViaSync extends BaseManager implements ModuleInterface {

    private static final String TAG = "ObvaViaSync";
    private static ObvaViaSync instance;

    public final List<ObvaViaStatistic> statisticList = new ArrayList<>();
    public int statisticStartIndex;
    public int statisticTotalCount;
    public final List<WorkRecordIndexPaceMapList> paceMapList = new ArrayList<>();
    public int paceMapStartIndex;
    public int paceMapTotalCount;

    public final ObvaViaHelper helper;
    public ResultCallback2 pendingCallback;

    public ObvaViaSync(Context context) {
        super(context);
        helper = new ObvaViaHelper(context, this);
    }

    public static synchronized ObvaViaSync getInstance() {
        if (instance == null) {
            instance = new ObvaViaSync(BaseApplication.appContext);
        }
        return instance;
    }

    @Override
    public Integer getModuleId() {
        return 23;
    }

    /**
     * Asks the device for its workout records between the two times; the callback gets 0 and the
     * records, or -1.
     */
    public void queryRecord(boolean withDetail, long startTime, long endTime, ResultCallback2 callback) {
        pendingCallback = callback;
        helper.requestObvaVia(startTime, endTime);
    }

    public void getObvaVia(boolean withDetail, long startTime, long endTime, ResultCallback2 callback) {
        queryRecord(withDetail, startTime, endTime, callback);
    }

    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] data) {
        helper.onResponse(data);
    }

    public void onReceive(String what) {
        Logger.i(TAG, "onReceive " + what);
    }

    public void requestNext(String what) {
        Logger.i(TAG, "requestNext " + what);
    }

    /**
     * Ends the pending query: 0 with the records read, any other code with nothing.
     */
    public void onResult(int code) {
        ResultCallback2 callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(code, code == 0 ? helper.obvaVia : null);
        }
    }
}
