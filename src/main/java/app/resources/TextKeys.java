package app.resources;

import com.elvitec.android.health.R;

/**
 * Keys of the texts that the device layer shows with a reading (out of range, no history, ...).
 * Each key is the id of a string resource; keys of one text under several names share the id.
 */
public final class TextKeys {
    private TextKeys() {}

    public static final class ResourceKeys {
        private ResourceKeys() {}

        public static final int LOW_VALUE = R.string.sdk_low_value;
        public static final int LOW_MESSAGE = R.string.sdk_low_message;
        public static final int HIGH_VALUE = R.string.sdk_high_value;
        public static final int HIGH_MESSAGE = R.string.sdk_high_message;
        public static final int NO_HISTORY_DATA = R.string.sdk_no_history_data;
        public static final int RESULT_ERROR = R.string.sdk_result_error;
        public static final int RESULT_ERROR_HINT = R.string.sdk_result_error_hint;
        public static final int READING_ZERO = R.string.sdk_reading_zero;
        public static final int READING_MAX = R.string.sdk_reading_max;
        public static final int DEVICE_TIME = R.string.sdk_device_time;
        public static final int HISTORY_STATUS_MESSAGE = R.string.sdk_history_status_message;
        public static final int authSuccess = R.string.sdk_auth_success;

        public static final int BELOW_RANGE = LOW_VALUE;
        public static final int GLU_LOW = LOW_VALUE;
        public static final int GLUCOSE_LOW = LOW_VALUE;
        public static final int LOW_RESULT = LOW_VALUE;
        public static final int RESULT_LOW = LOW_VALUE;
        public static final int BELOW_RANGE_MSG = LOW_MESSAGE;
        public static final int LOW_VALUE_MSG = LOW_MESSAGE;
        public static final int MSG_LOW = LOW_MESSAGE;
        public static final int MSG_RESULT_LOW = LOW_MESSAGE;
        public static final int ABOVE_RANGE = HIGH_VALUE;
        public static final int GLU_HIGH = HIGH_VALUE;
        public static final int GLUCOSE_HIGH = HIGH_VALUE;
        public static final int HIGH_RESULT = HIGH_VALUE;
        public static final int RESULT_HIGH = HIGH_VALUE;
        public static final int ABOVE_RANGE_MSG = HIGH_MESSAGE;
        public static final int HIGH_VALUE_MSG = HIGH_MESSAGE;
        public static final int MSG_HIGH = HIGH_MESSAGE;
        public static final int MSG_RESULT_HIGH = HIGH_MESSAGE;
        public static final int NO_HISTORY = NO_HISTORY_DATA;
        public static final int NO_HISTORY_MSG = NO_HISTORY_DATA;
        public static final int MSG_NO_HISTORY_DATA = NO_HISTORY_DATA;
        public static final int HISTORY_EMPTY = NO_HISTORY_DATA;
    }
}
