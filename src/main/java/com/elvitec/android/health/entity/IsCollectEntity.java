package com.elvitec.android.health.entity;

/**是否关注实体**/

public class IsCollectEntity {


    /**
     * isCollected : 0
     */

    private String isCollected;

    /**
     * Returns the flag as text, "0" in the sample, so compare it as a string.
     */
    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }
}
