package fitness.tlv;

import java.util.List;

/**
 * Samples for the fitness level: the wearer's age group and the measured values (Floats).
 */
public class SampleHolder {
    public int age;

    public List values;
}
