/*
 * Model of band sleep data, made of a top-level error code and three lists. The lists hold error
 * entries, each a code with a time range; daily summaries with bed, sleep and wake times, scores,
 * efficiency, latency, snore frequency and more; and status segments, each a status string for a
 * start–end range. Every class has plain getters and setters with no validation. The three entry
 * types are non-static inner classes, so creating one needs an enclosing HuaWeiBandSleepEntity.
 */
package com.elvitec.android.health.entity;

import java.util.List;

public class HuaWeiBandSleepEntity {

    /**
     * errCode :
     * errCodeArr : [{"endTime":1511801640000,"errCode":100,"startTime":1511780040000}]
     * statusInDayArr : [{"deepSleepPartCnt":0,"endTime":1511801640000,"fallAsleepTime":0,"goBedTime":1511796240000,"sleepEfficiency":0,"sleepLatency":0,"sleepScore":68,"sleepScoreOrign":68,"snoreFreq":12,"startTime":1511780040000,"validData":0,"wakeUpTime":1511801640000}]
     * statusInMinuteArr : [{"endTime":1511792640000,"startTime":1511780040000,"status":"6xxxxxxxxxxxxxx"},{"endTime":1511801640000,"startTime":1511792640000,"status":"5xxxxxxxxxxxxxx"}]
     */

    private int errCode;
    /**
     * Each entry marks a time range with its own error code, which is separate from the top-level
     * errCode.
     */
    private List<ErrCodeArrEntity> errCodeArr;
    /**
     * In the sample the daily entry covers the same range as the error entry, from startTime
     * 1511780040000 to endTime 1511801640000.
     */
    private List<StatusInDayArrEntity> statusInDayArr;
    /**
     * The sample splits that range into back-to-back segments: the first ends at 1511792640000,
     * exactly where the second starts, and the second ends at the day's endTime.
     */
    private List<StatusInMinuteArrEntity> statusInMinuteArr;

    /**
     * Like any int field, this reads 0 if it was never assigned.
     */
    public int getErrCode() {
        return errCode;
    }

    public List<ErrCodeArrEntity> getErrCodeArr() {
        return errCodeArr;
    }

    public List<StatusInDayArrEntity> getStatusInDayArr() {
        return statusInDayArr;
    }

    public List<StatusInMinuteArrEntity> getStatusInMinuteArr() {
        return statusInMinuteArr;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrCodeArr(List<ErrCodeArrEntity> errCodeArr) {
        this.errCodeArr = errCodeArr;
    }

    public void setStatusInDayArr(List<StatusInDayArrEntity> statusInDayArr) {
        this.statusInDayArr = statusInDayArr;
    }

    public void setStatusInMinuteArr(List<StatusInMinuteArrEntity> statusInMinuteArr) {
        this.statusInMinuteArr = statusInMinuteArr;
    }

    /**
     * One error record covering startTime to endTime; both are long because the values exceed the
     * int range.
     */
    public class ErrCodeArrEntity {
        /**
         * endTime : 1511801640000
         * errCode : 100
         * startTime : 1511780040000
         */

        private long endTime;
        private int errCode;
        private long startTime;

        public long getEndTime() {
            return endTime;
        }

        public int getErrCode() {
            return errCode;
        }

        public long getStartTime() {
            return startTime;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setErrCode(int errCode) {
            this.errCode = errCode;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }
    }

    /**
     * Daily summary in which times are long and scores and counts are int, while validData alone
     * is a double.
     */
    public class StatusInDayArrEntity {
        /**
         * deepSleepPartCnt : 0
         * endTime : 1511801640000
         * fallAsleepTime : 0
         * goBedTime : 1511796240000
         * sleepEfficiency : 0
         * sleepLatency : 0
         * sleepScore : 68
         * sleepScoreOrign : 68
         * snoreFreq : 12
         * startTime : 1511780040000
         * validData : 0
         * wakeUpTime : 1511801640000
         */

        private int deepSleepPartCnt;
        private long endTime;
        /**
         * In the sample fallAsleepTime is 0 while goBedTime holds a timestamp, so a zero here does
         * not mean the other time fields are empty.
         */
        private long fallAsleepTime;
        /**
         * In the sample goBedTime (1511796240000) falls between startTime and wakeUpTime, and
         * wakeUpTime equals endTime.
         */
        private long goBedTime;
        private int sleepEfficiency;
        private int sleepLatency;
        /**
         * sleepScore and sleepScoreOrign are two independent fields; both are 68 in the sample,
         * and nothing in this class links them.
         */
        private int sleepScore;
        private int sleepScoreOrign;
        private int snoreFreq;
        private long startTime;
        private double validData;
        private long wakeUpTime;

        public int getDeepSleepPartCnt() {
            return deepSleepPartCnt;
        }

        public long getEndTime() {
            return endTime;
        }

        public long getFallAsleepTime() {
            return fallAsleepTime;
        }

        public long getGoBedTime() {
            return goBedTime;
        }

        public int getSleepEfficiency() {
            return sleepEfficiency;
        }

        public int getSleepLatency() {
            return sleepLatency;
        }

        public int getSleepScore() {
            return sleepScore;
        }

        public int getSleepScoreOrign() {
            return sleepScoreOrign;
        }

        public int getSnoreFreq() {
            return snoreFreq;
        }

        public long getStartTime() {
            return startTime;
        }

        public double getValidData() {
            return validData;
        }

        public long getWakeUpTime() {
            return wakeUpTime;
        }

        public void setDeepSleepPartCnt(int deepSleepPartCnt) {
            this.deepSleepPartCnt = deepSleepPartCnt;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setFallAsleepTime(long fallAsleepTime) {
            this.fallAsleepTime = fallAsleepTime;
        }

        public void setGoBedTime(long goBedTime) {
            this.goBedTime = goBedTime;
        }

        public void setSleepEfficiency(int sleepEfficiency) {
            this.sleepEfficiency = sleepEfficiency;
        }

        public void setSleepLatency(int sleepLatency) {
            this.sleepLatency = sleepLatency;
        }

        public void setSleepScore(int sleepScore) {
            this.sleepScore = sleepScore;
        }

        public void setSleepScoreOrign(int sleepScoreOrign) {
            this.sleepScoreOrign = sleepScoreOrign;
        }

        public void setSnoreFreq(int snoreFreq) {
            this.snoreFreq = snoreFreq;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setValidData(double validData) {
            this.validData = validData;
        }

        public void setWakeUpTime(long wakeUpTime) {
            this.wakeUpTime = wakeUpTime;
        }
    }

    /**
     * One status segment for a start–end range; status is a String whose characters this class
     * does not interpret.
     */
    public class StatusInMinuteArrEntity {
        /**
         * endTime : 1511792640000
         * startTime : 1511780040000
         * status : 6xxxxxxxxxxxxxx
         */

        private long endTime;
        private long startTime;
        private String status;

        public long getEndTime() {
            return endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public String getStatus() {
            return status;
        }

        public void setEndTime(long endTime) {
            this.endTime = endTime;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
