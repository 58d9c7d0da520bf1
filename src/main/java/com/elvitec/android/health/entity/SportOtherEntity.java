/*
 * Pairs a SportGroupEntity with a sign record; the sign holds a list of SportSignInfoEntity items
 * with id, week and status, plus total and today counts. The class is marked @Deprecated.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

@Deprecated
public class SportOtherEntity implements Serializable {
    private static final long serialVersionUID = 4843262767771222904L;
    private SportGroupEntity group;
    private SportSignEntity sign;

    public void setGroup(SportGroupEntity group) {
        this.group = group;
    }

    public void setSign(SportSignEntity sign) {
        this.sign = sign;
    }

    public SportGroupEntity getGroup() {
        return this.group;
    }

    public SportSignEntity getSign() {
        return this.sign;
    }

    /**
     * SportSignInfoEntity is a non-static inner class, so each instance holds a hidden reference
     * to an enclosing SportOtherEntity and is created as outer.new SportSignInfoEntity();
     * serializing it also writes that enclosing object.
     */
    public class SportSignInfoEntity implements Serializable {
        private static final long serialVersionUID = 6459994143940131978L;
        private String id;
        private int week;
        private int status;

        public SportSignInfoEntity() {
        }

        public String getId() {
            return this.id;
        }

        public int getStatus() {
            return this.status;
        }

        public int getWeek() {
            return this.week;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setWeek(int week) {
            this.week = week;
        }
    }

    /**
     * SportSignEntity is also non-static, so the same rule holds: it needs an enclosing instance,
     * and writing it also writes the outer SportOtherEntity, including its group.
     */
    public class SportSignEntity implements Serializable {
        private static final long serialVersionUID = 3000000712132543593L;
        /**
         * The data list is stored by reference and reads as null until it is set.
         */
        private List<SportSignInfoEntity> data;
        private int total;
        private int today;

        public SportSignEntity() {
        }

        public List<SportSignInfoEntity> getData() {
            return this.data;
        }

        public int getToday() {
            return this.today;
        }

        public int getTotal() {
            return this.total;
        }

        public void setData(List<SportSignInfoEntity> data) {
            this.data = data;
        }

        public void setToday(int today) {
            this.today = today;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
