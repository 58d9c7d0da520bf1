/*
 * Holds one row of the Fitband table as three text columns (sport, sleep, pulse) and an integer
 * id, with string constants naming those columns. Each field starts as an empty string or 0, so a
 * getter returns null only if a setter stored null.
 */
package com.elvitec.android.health.db;

/**
 * 手表数据
 */
public class FitbandTableItem {

    public static final String _ID = "_id";

    public static final String SPORT = "sport";
    public static final String SLEEP = "sleep";

    /**
     * The constant is spelled PLUSE, but its value "pulse" matches the column that KYDbOpenHelper
     * adds for databases older than version 13.
     */
    public static final String PLUSE = "pulse";

    private String sport = "";
    private String sleep = "";
    private String pulse = "";
    private Integer id = 0;

    public Integer getId() {
        return id;
    }

    public String getPulse() {
        return pulse;
    }

    public String getSleep() {
        return sleep;
    }

    public String getSport() {
        return sport;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setPulse(String pulse) {
        this.pulse = pulse;
    }

    public void setSleep(String sleep) {
        this.sleep = sleep;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

}
