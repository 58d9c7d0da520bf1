/*
 * Measurement categories, each with an identifier string and a Chinese label. The public mutable
 * fields and setters change the shared constants process-wide.
 */
package com.dortano.multicriteriasdk.enumtype;

public enum ProjectType {
    ACR("acr", "生化"),
    T("temperature", "温度"),
    GUL("bloodGlucose", "血糖"),
    LIP("bloodLipids", "血脂"),
    KET("bloodKetone", "血酮"),
    URICACID("uricAcid", "尿酸"),
    URINALYSIS("urinalysis", "尿液分析"),
    CREA("Crea", "肌酐"),
    HBA1C("HbA1c", "糖化血红蛋白"),
    HGB("HGB", "血红蛋白"),
    HEIGHRAWEI("HeightAndWeight", "身高体脂体脂称"),
    BLOODPRE("bloodPressure", "血压计"),
    BLOODOXY("bloodOxygen", "血氧"),
    /**
     * The identifier ends with a space, so an exact comparison with "multipleTypes" does not
     * match.
     */
    MULTIPLE_TYPES("multipleTypes ", "多类型指标");

    /**
     * Separate from Enum.name(): for GUL, name() returns "GUL" while this field holds
     * "bloodGlucose".
     */
    public String name;
    public String description;

    ProjectType(String name, String description) {
        this.name = name;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
