/*
 * Holds one row of the step table: an id, a user id, a step count and an update date, with
 * constants naming each column. It can be serialized with a fixed serialVersionUID, and every text
 * field starts empty.
 */
package com.elvitec.android.health.db;

import java.io.Serializable;

/** 计步数据 **/
public class StepTableItem implements Serializable {

    public static final String _ID = "_id";

    public static final String USER_ID = "userId";

    public static final String STEP = "step";

    /**
     * The column name uses an underscore, unlike the updateDate field it maps to.
     */
    public static final String UPDATE_DATE = "update_date";

    /**
     * Fixed so that serialized instances stay readable while the fields are unchanged.
     */
    private static final long serialVersionUID = -5109925594227818665L;

    private Integer id = 0;
    /**
     * Kept as a String even though the step column is declared integer.
     */
    private String step = "";
    private String userId = "";
    private String updateDate = "";

    public Integer getId() {
        return id;
    }

    public String getStep() {
        return step;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getUserId() {
        return userId;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public void setUpdateDate(String updateDate) {
        this.updateDate = updateDate;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
