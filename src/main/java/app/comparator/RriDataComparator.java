package app.comparator;

import com.altania.datatype.PeriodRriEntity;

import java.util.Comparator;

/**
 * RRI 数据按开始时间排序
 */
public class RriDataComparator implements Comparator<PeriodRriEntity.RriDataEntity> {

    @Override
    public int compare(PeriodRriEntity.RriDataEntity a, PeriodRriEntity.RriDataEntity b) {
        return Long.compare(a.startTime, b.startTime);
    }
}
