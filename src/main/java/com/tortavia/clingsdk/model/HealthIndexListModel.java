/*
 * Holds one health index entry (timestamp, level, index), filled either from a HealthIndexModel or
 * from a map keyed "time", "level" and "index".
 */
package com.tortavia.clingsdk.model;

import com.tortavia.clingsdk.util.AppContextHolder;
import com.tortavia.clingsdk.util.TimeUtils;

import java.util.Map;

public class HealthIndexListModel {

    public long mlTimestamp;

    public int mnLevel;

    public int mnHealthIndex;

    public HealthIndexListModel() {
    }

    public HealthIndexListModel(HealthIndexModel healthIndexModel) {
        // A null model leaves all three fields at their default of zero.
        if (healthIndexModel != null) {
            mlTimestamp = TimeUtils.toLocal(healthIndexModel.mlTimestamp);
            mnLevel = healthIndexModel.mnLevel;
            mnHealthIndex = healthIndexModel.mnHealthIndex;
        }
    }

    public HealthIndexListModel(Map<String, Object> _data) {
        setContentWithMap(_data);
    }

    public void setContentWithMap(Map<String, Object> _data) {
        // The map's "time" value has the time zone offset subtracted from it, while the model
        // constructor converts its timestamp through TimeUtils.toLocal instead.
        mlTimestamp = AppContextHolder
                .getLong(_data, "time") - TimeUtils.getTimeZoneOffset();
        mnLevel = AppContextHolder.getInt(_data, "level");
        mnHealthIndex = AppContextHolder.getInt(_data, "index");
    }
}
