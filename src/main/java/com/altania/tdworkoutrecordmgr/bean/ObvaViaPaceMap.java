/*
 * Holds one pace record: distance, pace, unit type, a point index, and whether the final segment
 * is shorter than a full one, together with that shorter length.
 */
package com.altania.tdworkoutrecordmgr.bean;

/**
 * 配速数据<br>
 */
public class ObvaViaPaceMap
{
    public int distance;

    // 标记最后一段是否不足整段距离
    public boolean isLastLessDistance = false;

    /**
     * Length of the short final segment; it defaults to 0.
     */
    public int lastLessDistance = 0;

    public int pace;

    // 记录索引
    public int pointIndex = 0;

    public int unitType;

    public int getDistance()
    {
        return distance;
    }

    public int getLastLessDistance()
    {
        return lastLessDistance;
    }

    public int getPace()
    {
        return pace;
    }

    public int getPointIndex()
    {
        return pointIndex;
    }

    public int getUnitType()
    {
        return unitType;
    }

    public boolean isLastLessDistance()
    {
        return isLastLessDistance;
    }

    public void setDistance(int distance)
    {
        this.distance = distance;
    }

    /**
     * The setter name is overloaded. The boolean version sets the isLastLessDistance flag, and the
     * int version below sets the lastLessDistance length, so the argument type decides which field
     * changes.
     */
    public void setLastLessDistance(boolean lastLessDistance)
    {
        isLastLessDistance = lastLessDistance;
    }

    public void setLastLessDistance(int lastLessDistance)
    {
        this.lastLessDistance = lastLessDistance;
    }

    public void setPace(int pace)
    {
        this.pace = pace;
    }

    public void setPointIndex(int pointIndex)
    {
        this.pointIndex = pointIndex;
    }

    public void setUnitType(int unitType)
    {
        this.unitType = unitType;
    }

    @Override
    public String toString()
    {
        return "ObvaViaPaceMap{" + "distance=" + distance + ", isLastLessDistance=" + isLastLessDistance
            + ", lastLessDistance=" + lastLessDistance + ", pace=" + pace + ", pointIndex=" + pointIndex
            + ", unitType=" + unitType + '}';
    }
}
