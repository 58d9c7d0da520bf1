package app.comparator;

import com.altania.tdcommonmodel.datatypes.HiStressMetaData;

import java.util.Comparator;

/**
 * 压力数据按开始时间排序
 */
public class PressDataComparator implements Comparator<HiStressMetaData> {

    @Override
    public int compare(HiStressMetaData a, HiStressMetaData b) {
        return Long.compare(a.getStartTime(), b.getStartTime());
    }
}
