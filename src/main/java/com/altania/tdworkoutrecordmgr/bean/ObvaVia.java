/*
 * Holds a count and a list of ObvaViaStruct entries, with plain getters and setters. The count is
 * stored on its own, and nothing here ties it to the size of the list.
 */
package com.altania.tdworkoutrecordmgr.bean;

import java.util.List;

/**
 * 区间运动项目数据结构体
 */
public class ObvaVia
{
    public int obvaViaCount;

    public List<ObvaViaStruct> obvaViaStructList;

    public int getObvaViaCount()
    {
        return obvaViaCount;
    }

    public List<ObvaViaStruct> getObvaViaStructList()
    {
        return obvaViaStructList;
    }

    public void setObvaViaCount(int count)
    {
        obvaViaCount = count;
    }

    public void setObvaViaStructList(List<ObvaViaStruct> p)
    {
        obvaViaStructList = p;
    }

    @Override
    public String toString()
    {
        return "ObvaVia{" + "obvaViaStructList=" + obvaViaStructList + ", obvaViaCount="
            + obvaViaCount + '}';
    }
}
