/*
 * Orders MinuteData by minuteTimeStamp, earliest first; arguments that are not MinuteData raise
 * ClassCastException.
 */
package com.tortavia.clingsdk.util;

import com.tortavia.clingsdk.model.MinuteData;

import java.util.Comparator;

public class MinuteDataComparator implements Comparator {

    public int compareTimestamps(MinuteData ts1,MinuteData ts2){
        // Comparing with > and < rather than subtracting means large timestamps cannot overflow
        // the int result.
        if (ts1.minuteTimeStamp > ts2.minuteTimeStamp)
            return 1;
        if (ts1.minuteTimeStamp < ts2.minuteTimeStamp)
            return -1;
        return 0;
    }

    @Override
    public int compare(Object ts1, Object ts2) {
        return compareTimestamps((MinuteData)ts1,(MinuteData)ts2);
    }
}
