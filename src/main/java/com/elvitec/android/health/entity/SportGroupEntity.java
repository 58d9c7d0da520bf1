/*
 * Holds one group's integer id, its name and its ranking list as a serializable bean; the ranking
 * list is stored and returned by reference, so changes to it show through every holder.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;
import java.util.List;

public class SportGroupEntity implements Serializable {
    /**
     * Fixed serialization version id; changing it breaks reading older serialized forms.
     */
    private static final long serialVersionUID = -5493688633868438513L;

    private int groupId;
    private String groupName;
    private List<GroupRunRankingListEntity> groupRank;

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<GroupRunRankingListEntity> getGroupRank() {
        return groupRank;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupRank(List<GroupRunRankingListEntity> groupRank) {
        this.groupRank = groupRank;
    }
}
