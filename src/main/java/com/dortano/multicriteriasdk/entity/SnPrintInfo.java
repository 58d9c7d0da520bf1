/*
 * Serializable holder for a printable test report: patient sex, name and age, a test time, a print
 * title and a list of TestItem rows. Each row carries a code, a name, a unit, a reference range, a
 * result, an int flag, a note and a remark. The classes only store values and format or check
 * nothing. Both rely on default Java serialization, so the list passed in must itself be
 * serializable for the object graph to serialize.
 */
package com.dortano.multicriteriasdk.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 打印结果
 *
 */
public class SnPrintInfo implements Serializable {
    /**
     * Boxed Integer, so null means not set, unlike TestItem.flag, which is a primitive defaulting
     * to 0.
     */
    public Integer sex;

    public String name;

    public Integer age;

    public String testTime;

    public String printTitle;

    /**
     * Stored by reference: the setter and getter share the caller's list, so changes made on
     * either side are visible to both.
     */
    public List<TestItem> testItemList;

    public Integer getAge() {
        return age;
    }

    public String getPrintTitle() {
        return printTitle;
    }

    public Integer getSex() {
        return sex;
    }

    public List<TestItem> getTestItemList() {
        return testItemList;
    }

    public String getTestTime() {
        return testTime;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setPrintTitle(String printTitle) {
        this.printTitle = printTitle;
    }

    public String getName() {
        return name;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setTestItemList(List<TestItem> testItemList) {
        this.testItemList = testItemList;
    }

    public void setTestTime(String testTime) {
        this.testTime = testTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Item entries print through TestItem's toString, which is not overridden here, so each
        // one shows as a class name and hash.
        return "SnPrintInfo{" +
                "sex=" + sex +
                ", name='" + name + '\'' +
                ", age=" + age +
                ", testTime='" + testTime + '\'' +
                ", printTitle='" + printTitle + '\'' +
                ", testItemList=" + testItemList +
                '}';
    }

    /**
     * Static nested class, so its instances serialize on their own without an enclosing
     * SnPrintInfo.
     */
    public static class TestItem implements Serializable{
        /**
         * 指标代码
         */
        public String code;

        /**
         * 指标名称
         */
        public String itemName;

        /**
         * 单位
         */
        public String unit;

        /**
         * 参考范围
         */
        public String referenceRange;

        /**
         * 结果
         */
        public String result;

        /**
         * 异常标记
         */
        public int flag;

        /**
         * 说明
         */
        public String note;

        /**
         * 备注
         */
        public String remark;

        public String getCode() {
            return code;
        }

        public String getItemName() {
            return itemName;
        }

        public String getUnit() {
            return unit;
        }

        public String getReferenceRange() {
            return referenceRange;
        }

        public String getResult() {
            return result;
        }

        /**
         * Primitive int, so an item whose flag is never set reads 0; this class gives no meaning
         * to other values.
         */
        public int getFlag() {
            return flag;
        }

        public String getNote() {
            return note;
        }

        public String getRemark() {
            return remark;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }

        public void setReferenceRange(String referenceRange) {
            this.referenceRange = referenceRange;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }
}
