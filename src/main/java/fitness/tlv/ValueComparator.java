package fitness.tlv;

import java.util.Comparator;

/**
 * Orders Float samples from the highest to the lowest.
 */
public class ValueComparator implements Comparator<Object> {
    @Override
    public int compare(Object first, Object second) {
        return Float.compare((Float) second, (Float) first);
    }
}
