package measurement;

/**
 * Stand-in for the body-scale version of the ryfit Bluetooth library (not in the tree): one
 * measurement as the scale reports it, each value as text.
 */
public class MeasureRecord {

    private String weight;
    private String bodyAge;
    private String bodyFat;
    private String water;
    private String muscle;
    private String bone;
    private String bmr;
    private String visceralFat;
    private String subcutaneousFat;

    public MeasureRecord(String weight, String bodyAge, String bodyFat, String water, String muscle, String bone,
                         String bmr, String visceralFat, String subcutaneousFat) {
        this.weight = weight;
        this.bodyAge = bodyAge;
        this.bodyFat = bodyFat;
        this.water = water;
        this.muscle = muscle;
        this.bone = bone;
        this.bmr = bmr;
        this.visceralFat = visceralFat;
        this.subcutaneousFat = subcutaneousFat;
    }

    public String getWeight() {
        return weight;
    }

    public String getBodyAge() {
        return bodyAge;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public String getWater() {
        return water;
    }

    public String getMuscle() {
        return muscle;
    }

    public String getBone() {
        return bone;
    }

    public String getBmr() {
        return bmr;
    }

    public String getVisceralFat() {
        return visceralFat;
    }

    public String getSubcutaneousFat() {
        return subcutaneousFat;
    }
}
