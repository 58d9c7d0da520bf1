/*
 * Pairs a two-character hex code with a readable unit label such as "mg/dL", and carries the pair
 * across Android Parcels. Building a Unit from a code runs initUnit, which looks up the label and
 * falls back to the empty code and empty label for any code it does not know. Parcel data is
 * written desc first, then value, and the Parcel constructor reads it back in that same order.
 */
package com.dortano.multicriteriasdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import com.dortano.multicriteriasdk.utils.NoProguard;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Unit implements Parcelable, NoProguard {
    /**
     * Unit code as one of the INDEX_ constants, for example "55". After initUnit it is either a
     * known constant or "".
     */
    public String value;
    /**
     * Readable label that matches value. initUnit and init set it, and so does the Parcel
     * constructor.
     */
    public String desc;
    /**
     * Also the value that initUnit stores for any unrecognised code.
     */
    public static final String INDEX_EMPTY = "";
    public static final String INDEX_1_MMOL_L = "00";
    public static final String INDEX_3_MG_DL = "55";
    public static final String INDEX_2_UMOL_L = "11";
    public static final String INDEX_4_MMOL_MOL = "77";
    public static final String INDEX_5_PERCENT = "FF";
    public static final String INDEX_6_MM_HG = "88";
    public static final String INDEX_7_G_L = "22";
    public static final String INDEX_8_MG_L = "33";
    public static final String INDEX_9_MG_G = "99";
    public static final String INDEX_10_MG_MOL = "66";
    public static final String INDEX_11_MG_ML = "EE";//mg/mL
    public static final String INDEX_12_G_DL = "AA";//g/dL

    /**
     * Lint-time check that limits annotated String parameters to the listed codes. SOURCE
     * retention means nothing is kept at runtime.
     */
    @StringDef({INDEX_EMPTY, INDEX_1_MMOL_L, INDEX_2_UMOL_L, INDEX_3_MG_DL,
            INDEX_4_MMOL_MOL, INDEX_5_PERCENT, INDEX_6_MM_HG,
            INDEX_7_G_L, INDEX_8_MG_L, INDEX_9_MG_G, INDEX_10_MG_MOL,
            INDEX_11_MG_ML, INDEX_12_G_DL})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IndexMarker {
    }


    /**
     * Derives desc from the code. For example, new Unit("55") gives value "55" and desc "mg/dL",
     * while new Unit("5A") gives value "" and desc "". A null code makes the switch in initUnit
     * throw NullPointerException.
     */
    public Unit(String value) {
        this.value = value;
        initUnit();
    }

    /**
     * Takes desc exactly as it was sent and does not call initUnit. The read order must mirror
     * writeToParcel.
     */
    public Unit(Parcel in) {
        this.desc = in.readString();
        this.value = in.readString();
    }

    /**
     * Sets both fields with no check that they belong together.
     */
    public void init(String value, String desc) {
        this.desc = desc;
        this.value = value;
    }

    public void initUnit() {
        // String matching is case-sensitive, so "ff" does not match INDEX_5_PERCENT "FF" and falls
        // to default.
        switch (value) {
            //对应数字和字母
            case Unit.INDEX_1_MMOL_L:
                init(INDEX_1_MMOL_L, "mmol/L");
                break;//对应与"mmol/L"
            case Unit.INDEX_2_UMOL_L:
                init(INDEX_2_UMOL_L, "μmol/L");
                break;
            case Unit.INDEX_3_MG_DL:
                init(INDEX_3_MG_DL, "mg/dL");
                break;//对应与"mg/dL"
            case Unit.INDEX_4_MMOL_MOL:
                init(INDEX_4_MMOL_MOL, "mmol/mol");
                break;//对应与"mmol/mol"
            case Unit.INDEX_5_PERCENT:
                init(INDEX_5_PERCENT, "%");
                break;//对应与"%"
            case Unit.INDEX_6_MM_HG:
                init(INDEX_6_MM_HG, "mmHg");
                break;//对应与"mmHg"
            case Unit.INDEX_7_G_L:
                init(INDEX_7_G_L, "g/L");
                break;//对应与"g/L"
            case Unit.INDEX_8_MG_L:
                init(INDEX_8_MG_L, "mg/L");
                break;//对应与"mg/L"
            case Unit.INDEX_9_MG_G:
                init(INDEX_9_MG_G, "mg/g");
                break;//对应与"mg/g"
            case Unit.INDEX_10_MG_MOL:
                init(INDEX_10_MG_MOL, "mg/mol");
                break;//对应与"mg/mol"
            case Unit.INDEX_11_MG_ML:
                init(INDEX_11_MG_ML, "mg/ml");
                break;//对应与"mg/ml"
            case Unit.INDEX_12_G_DL:
                init(INDEX_12_G_DL, "g/dL");
                break;//对应与"g/dL"

            default:
                // Replaces the incoming code with "", so an unknown code cannot be recovered from
                // this object.
                init(Unit.INDEX_EMPTY, "");

                break;
        }
    }

    /**
     * 获取单位描述
     *
     * @return
     */
    public String getDesc() {
        return desc;
    }


    /**
     * 获取对应的值
     *
     * @return
     */
    public String getValue() {
        return value;
    }


    /**
     * 设置描述
     *
     * @param desc
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 设置值
     */
    public void setValue(String code) {
        // Does not refresh desc. Call initUnit afterwards if the label should follow the new code.
        this.value = code;
    }


    public static final Creator<Unit> CREATOR = new Creator<Unit>() {
        @Override
        public Unit createFromParcel(Parcel in) {
            return new Unit(in);
        }

        @Override
        public Unit[] newArray(int size) {
            return new Unit[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order must stay desc, then value, to match Unit(Parcel).
        dest.writeString(desc);
        dest.writeString(value);
    }

    @Override
    public String toString() {
        return "Unit{" +
                "desc='" + desc + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

}
