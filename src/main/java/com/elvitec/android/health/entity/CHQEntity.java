/*
 * Carries the answers of the online chronic-disease self-check questionnaire as plain string
 * fields, one per question, together with string key constants. Most URL_PARAM and URL_FRAMILY
 * constants hold exactly the name of a field, so a key can be paired with the getter or setter of
 * the same name. Every field is a String with no default, no validation and no conversion. Setters
 * store what they receive, getters return it unchanged, and an unanswered question reads as null.
 * Being Serializable, a filled instance can be written out and read back as a whole.
 */
package com.elvitec.android.health.entity;

import java.io.Serializable;

/**
 * 在线慢病自查问卷Entity
 *
 */
public class CHQEntity implements Serializable {

    /**
     * Fixed at 1L; changing it makes instances serialized earlier fail to deserialize with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other constants, this key matches no field of the class.
     */
    public static final String KEY_RESPONSE = "response";

    /**
     * Family-history keys; each value equals the field with the same name, e.g. URL_FRAMILY_CHD is
     * "family_chd", read by getFamily_chd. The constant names keep the FRAMILY spelling, so search
     * for that when renaming.
     */
    public static final String URL_FRAMILY_CHD = "family_chd"; // 冠心病
    public static final String URL_FRAMILY_GLYCURESIS = "family_glycuresis"; // 糖尿病
    public static final String URL_FRAMILY_HYPERTENSION = "family_hypertension"; // 高血压
    public static final String URL_FRAMILY_APOPLEXY = "family_apoplexy"; // 脑卒中
    public static final String URL_FRAMILY_UNKNOWN = "family_unknown"; // 不详

    /**
     * Lifestyle and condition keys, case-sensitive and spelled exactly like the fields:
     * "lateNight" and "gardenStuff" are camel case while "aquaticfood" and "puffedfood" are all
     * lower case, so copy a key rather than retyping it.
     */
    public static final String URL_PARAM_SHS = "shs"; // 是否二手烟吸入者
    public static final String URL_PARAM_BUA = "bua"; // 是否用复合食用油（成分不能明确）
    public static final String URL_PARAM_SOY = "soy"; // 是否食用豆制品
    public static final String URL_PARAM_DRINK = "drink"; // 是否饮酒
    public static final String URL_PARAM_MILK = "milk"; // 是否长期饮用牛奶
    public static final String URL_PARAM_AQUATICFOOD = "aquaticfood"; // 是否长期食用水产品
    public static final String URL_PARAM_BRONCHITIS = "bronchitis"; // 是否有过长期慢性咳嗽
    public static final String URL_PARAM_SEDENTARY = "sedentary"; // 是否有久坐行为
    public static final String URL_PARAM_LATENIGHT = "lateNight"; // 是否经常熬夜
    /**
     * URL_PARAM_PSYCHOLOGICAL and URL_PARAM_IMPATIENT have no field of the same name in this
     * class, so their values are not held by this entity.
     */
    public static final String URL_PARAM_PSYCHOLOGICAL = "psychological"; // 是否心理不平衡
    public static final String URL_PARAM_IMPATIENT = "impatient"; // 是否性急
    public static final String URL_PARAM_GARDENSTUFF = "gardenStuff"; // 是否喜食田园类食物
    public static final String URL_PARAM_SMOKING = "smoking"; // 吸烟
    public static final String URL_PARAM_EXERCISETYPES = "exerciseTypes"; // 运动种类
    public static final String URL_PARAM_EXERCISETIMES = "exerciseTimes"; // 运动时长
    public static final String URL_PARAM_SLEEPTIME = "sleepTime"; // 睡眠时长
    public static final String URL_PARAM_SMOKINGNUMBER = "smokingNumber"; // 吸烟人数
    public static final String URL_PARAM_SMOKINGYEAR = "smokingYear"; // 吸烟年数
    public static final String URL_PARAM_REDMEAT = "redMeat"; // 是否喜食红肉
    public static final String URL_PARAM_FLAVOR = "flavor"; // 是否喜食风味食品
    public static final String URL_PARAM_STRUCTURE = "structure"; // 复合调味品成分
    public static final String URL_PARAM_SLEEPQUALITY = "sleepQuality"; // 睡眠质量
    public static final String URL_PARAM_WAISTLINE = "waistline"; // 腰围
    /**
     * chd, glycuresis, apoplexy and hypertension exist both as personal keys and, prefixed with
     * family_, as family-history keys; the two sets map to different fields.
     */
    public static final String URL_PARAM_CHD = "chd"; // 冠心病
    public static final String URL_PARAM_GLYCURESIS = "glycuresis"; // 糖尿病
    public static final String URL_PARAM_HYPERLIPIDEMIA = "hyperlipidemia";
    public static final String URL_PARAM_FBG = "fbg"; // 空腹血糖
    public static final String URL_PARAM_TIA = "tia"; // 短暂性脑缺血
    public static final String URL_PARAM_APOPLEXY = "apoplexy"; // 脑卒中
    public static final String URL_PARAM_EMPHYSEMA = "emphysema"; // 肺气肿

    public static final String URL_PARAM_PICKLEDSMOKEDFOOD = "pickledSmokedFood"; // 是否喜食腌制烟熏食物
    public static final String URL_PARAM_PUFFEDFOOD = "puffedfood"; //是否喜欢膨化食品

    /**
     * Like URL_PARAM_PSYCHOLOGICAL, this key has no matching field here.
     */
    public static final String URL_PARAM_DEPRESSION = "depression"; //是否忧郁

    public static final String URL_PARAM_AF = "af"; // 房颤
    public static final String URL_PARAM_HYPERURICEMIA = "hyperuricemia";
    public static final String URL_PARAM_HYPERTENSION = "hypertension";
    public static final String URL_PARAM_UNKNOWN = "unknown";
    /**
     * The sex, birthday, height and weight keys also have no field in this class, while hepatitis,
     * dbp, sbp, tg and tc below do.
     */
    public static final String URL_PARAM_SEX = "sex"; // 性别
    public static final String URL_PARAM_BIRTHDAY = "birthday"; // 出生年月
    public static final String URL_PARAM_HEIGHT = "height"; // 身高
    public static final String URL_PARAM_WEIGHT = "weight";
    public static final String URL_PARAM_HEPATITIS = "hepatitis";
    public static final String URL_PARAM_DBP = "dbp";
    public static final String URL_PARAM_SBP = "sbp";
    public static final String URL_PARAM_TG = "tg";
    public static final String URL_PARAM_TC = "tc";

    //我的家族病史
    private String family_chd;//冠心病
    private String family_glycuresis;//糖尿病
    private String family_hypertension;//高血压
    private String family_apoplexy;//脑卒中
    private String family_unknown;//遗传史
    //个人生活状况
    private String shs;//二手烟
    private String bua;//食用复合油
    private String soy;//豆制品
    private String drink;//饮酒
    private String milk;//牛奶
    private String aquaticfood;//水产品
    private String bronchitis;//慢性阻塞性支气管炎
    private String sedentary;//久坐
    private String lateNight;//熬夜
    private String gardenStuff;//田园食物
    private String smoking;//吸烟
    private String exerciseTypes;//运动种类
    private String exerciseTimes;//运动时长
    private String sleepTime;//睡眠时长
    private String smokingNumber;//吸烟人数
    private String smokingYear;//吸烟年数
    private String redMeat;//红肉
    private String flavor;//风味食品
    private String structure;//复合调味品
    private String sleepQuality;//睡眠质量
    /**
     * waistline and fbg are measurements stored as strings; any unit handling or numeric parsing
     * is left to whoever reads them.
     */
    private String waistline;//腰围
    private String chd;//冠心病
    private String glycuresis;//糖尿病
    private String hyperlipidemia;//血脂
    private String fbg;//空腹血糖
    private String tia;//短暂性脑缺血
    private String apoplexy;//脑卒中
    private String emphysema;//肺气肿
    private String pickledSmokedFood;//腌制烟熏食物
    private String puffedfood;//膨化食品

    private String af;//房颤
    private String hyperuricemia;//高尿酸血症
    private String hypertension;//高血压
    /**
     * unknown and family_unknown are separate answers with the same note; each has its own key and
     * accessor pair.
     */
    private String unknown;//遗传史
    //基础信息
    private String hepatitis;//乙肝
    private String dbp;//舒张压
    private String sbp;//收缩压
    private String tg;
    private String tc;

    /**
     * Getters follow in alphabetical order of field name and return the stored reference
     * unchanged, null for any question never set.
     */
    public String getAf() {
        return af;
    }

    public String getApoplexy() {
        return apoplexy;
    }

    public String getAquaticfood() {
        return aquaticfood;
    }

    public String getBronchitis() {
        return bronchitis;
    }

    public String getBua() {
        return bua;
    }

    public String getChd() {
        return chd;
    }

    public String getDbp() {
        return dbp;
    }

    public String getDrink() {
        return drink;
    }

    public String getEmphysema() {
        return emphysema;
    }

    public String getExerciseTimes() {
        return exerciseTimes;
    }

    public String getExerciseTypes() {
        return exerciseTypes;
    }

    /**
     * The family getters keep the underscore of their fields, so they pair with the URL_FRAMILY
     * keys by name.
     */
    public String getFamily_apoplexy() {
        return family_apoplexy;
    }

    public String getFamily_chd() {
        return family_chd;
    }

    public String getFamily_glycuresis() {
        return family_glycuresis;
    }

    public String getFamily_hypertension() {
        return family_hypertension;
    }

    public String getFamily_unknown() {
        return family_unknown;
    }

    public String getFbg() {
        return fbg;
    }

    public String getFlavor() {
        return flavor;
    }

    public String getGardenStuff() {
        return gardenStuff;
    }

    public String getGlycuresis() {
        return glycuresis;
    }

    public String getHepatitis() {
        return hepatitis;
    }

    public String getHyperlipidemia() {
        return hyperlipidemia;
    }

    public String getHypertension() {
        return hypertension;
    }

    public String getHyperuricemia() {
        return hyperuricemia;
    }

    public String getLateNight() {
        return lateNight;
    }

    public String getMilk() {
        return milk;
    }

    public String getPickledSmokedFood() {
        return pickledSmokedFood;
    }

    /**
     * The getter name follows the all-lowercase field, getPuffedfood rather than getPuffedFood,
     * matching the key "puffedfood".
     */
    public String getPuffedfood() {
        return puffedfood;
    }

    public String getRedMeat() {
        return redMeat;
    }

    public String getSbp() {
        return sbp;
    }

    public String getSedentary() {
        return sedentary;
    }

    public String getShs() {
        return shs;
    }

    public String getSleepQuality() {
        return sleepQuality;
    }

    public String getSleepTime() {
        return sleepTime;
    }

    public String getSmoking() {
        return smoking;
    }

    public String getSmokingNumber() {
        return smokingNumber;
    }

    public String getSmokingYear() {
        return smokingYear;
    }

    public String getSoy() {
        return soy;
    }

    public String getStructure() {
        return structure;
    }

    public String getTc() {
        return tc;
    }

    public String getTg() {
        return tg;
    }

    public String getTia() {
        return tia;
    }

    public String getUnknown() {
        return unknown;
    }

    public String getWaistline() {
        return waistline;
    }

    /**
     * Setters, also alphabetical, assign the argument as given; passing null clears an answer, and
     * no setter touches any other field.
     */
    public void setAf(String af) {
        this.af = af;
    }

    public void setApoplexy(String apoplexy) {
        this.apoplexy = apoplexy;
    }

    public void setAquaticfood(String aquaticfood) {
        this.aquaticfood = aquaticfood;
    }

    public void setBronchitis(String bronchitis) {
        this.bronchitis = bronchitis;
    }

    public void setBua(String bua) {
        this.bua = bua;
    }

    public void setChd(String chd) {
        this.chd = chd;
    }

    public void setDbp(String dbp) {
        this.dbp = dbp;
    }

    public void setDrink(String drink) {
        this.drink = drink;
    }

    public void setEmphysema(String emphysema) {
        this.emphysema = emphysema;
    }

    public void setExerciseTimes(String exerciseTimes) {
        this.exerciseTimes = exerciseTimes;
    }

    public void setExerciseTypes(String exerciseTypes) {
        this.exerciseTypes = exerciseTypes;
    }

    public void setFamily_apoplexy(String family_apoplexy) {
        this.family_apoplexy = family_apoplexy;
    }

    public void setFamily_chd(String family_chd) {
        this.family_chd = family_chd;
    }

    public void setFamily_glycuresis(String family_glycuresis) {
        this.family_glycuresis = family_glycuresis;
    }

    public void setFamily_hypertension(String family_hypertension) {
        this.family_hypertension = family_hypertension;
    }

    public void setFamily_unknown(String family_unknown) {
        this.family_unknown = family_unknown;
    }

    public void setFbg(String fbg) {
        this.fbg = fbg;
    }

    public void setFlavor(String flavor) {
        this.flavor = flavor;
    }

    public void setGardenStuff(String gardenStuff) {
        this.gardenStuff = gardenStuff;
    }

    public void setGlycuresis(String glycuresis) {
        this.glycuresis = glycuresis;
    }

    public void setHepatitis(String hepatitis) {
        this.hepatitis = hepatitis;
    }

    public void setHyperlipidemia(String hyperlipidemia) {
        this.hyperlipidemia = hyperlipidemia;
    }

    public void setHypertension(String hypertension) {
        this.hypertension = hypertension;
    }

    public void setHyperuricemia(String hyperuricemia) {
        this.hyperuricemia = hyperuricemia;
    }

    public void setLateNight(String lateNight) {
        this.lateNight = lateNight;
    }

    public void setMilk(String milk) {
        this.milk = milk;
    }

    public void setPickledSmokedFood(String pickledSmokedFood) {
        this.pickledSmokedFood = pickledSmokedFood;
    }

    public void setPuffedfood(String puffedfood) {
        this.puffedfood = puffedfood;
    }

    public void setRedMeat(String redMeat) {
        this.redMeat = redMeat;
    }

    public void setSbp(String sbp) {
        this.sbp = sbp;
    }

    public void setSedentary(String sedentary) {
        this.sedentary = sedentary;
    }

    public void setShs(String shs) {
        this.shs = shs;
    }

    public void setSleepQuality(String sleepQuality) {
        this.sleepQuality = sleepQuality;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public void setSmoking(String smoking) {
        this.smoking = smoking;
    }

    public void setSmokingNumber(String smokingNumber) {
        this.smokingNumber = smokingNumber;
    }

    public void setSmokingYear(String smokingYear) {
        this.smokingYear = smokingYear;
    }

    public void setSoy(String soy) {
        this.soy = soy;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }

    public void setTia(String tia) {
        this.tia = tia;
    }

    public void setUnknown(String unknown) {
        this.unknown = unknown;
    }

    public void setWaistline(String waistline) {
        this.waistline = waistline;
    }

}
