/*
 * Holds integer protocol identifiers as public static final constants: command ids from 0x01 to
 * 0x25, a few wider values, and then groups of field tags named after the structure they belong
 * to, such as heart-rate zone config, activity reminder, motion detection, reverse sync, sample,
 * status and DES frames. Values are unique only inside a group. Tags from different groups reuse
 * small numbers such as 0x01 to 0x04, so a tag value means nothing until the reader knows which
 * command or structure it is in. The class has no state and no methods.
 */
package com.altania.tdfitnessmgr.deviceadapter.datatype;

/**
 * Every field is a compile-time int constant, so Java copies its value into each class that uses
 * it; after changing a value, recompile every caller or it keeps the old number.
 */
public class FitnessCommandId {
    /**
     * Sits apart from every command id below, which run from 0x01 to 0x25; no constant in this
     * class takes 0x14 or 0x23.
     */
    public static final int COMMAND_TYPE_ERROR_CODE = 0x7F;
    public static final int COMMAND_FITNESS_SET_MOTION_GOAL = 0x01;
    public static final int COMMAND_FITNESS_SET_USERINFO = 0x02;
    public static final int COMMAND_FITNESS_GET_TODAY_DATA = 0x03;

    public static final int COMMAND_FITNESS_GET_FRAME_COUNT = 0x04;
    public static final int COMMAND_FITNESS_GET_REALTIME_COPRESSED_DATA = 0x05;
    public static final int COMMAND_FITNESS_GET_ACTIVITY_REMINDER = 0x06;
    public static final int COMMAND_FITNESS_SET_ACTIVITY_REMINDER = 0x07;

    public static final int COMMAND_FITNESS_GET_REALTIME_DATA = 0x08;
    public static final int COMMAND_FITNESS_SET_USERINFO_ENCRYPT = 0x09;
    public static final int COMMAND_FITNESS_GET_SAMPLE_FRAME_COUNT = 0x0A;
    public static final int COMMAND_FITNESS_GET_SAMPLE_FRAME = 0x0B;

    public static final int COMMAND_FITNESS_GET_STATUS_FRAME_COUNT = 0x0C;
    public static final int COMMAND_FITNESS_GET_STATUS_FRAME = 0x0D;
    public static final int COMMAND_FITNESS_SET_DEVICE_REPORT_THRESHOLD = 0x0E;
    public static final int COMMAND_FITNESS_DEVICE_DATA_REPORT = 0x0F;

    public static final int COMMAND_FITNESS_DEVICE_CLOUD_SUMMARY_ENABLE = 0x10;
    public static final int COMMAND_FITNESS_REVERSE_DATA_SYNC = 0x11;
    public static final int COMMAND_FITNESS_TRIGGER_REVERSE_DATA_SYNC = 0x12;
    public static final int COMMAND_FITNESS_SET_HR_ZONE_CONF = 0x13;
    public static final int COMMAND_FITNESS_GET_USER_INFO = 0x15;
    public static final int COMMAND_CORE_SLEEP_SET_ENABLE = 0x16;
    public static final int COMMAND_NOTIFY_SLEEP_STATE = 0x18;
    public static final int COMMAND_NOTIFY_SLEEP_RESULT = 0x19;
    public static final int COMMAND_REQUEST_SLEEP_RESULT = 0x1a;
    public static final int COMMAND_QUERY_CORE_SLEEP_SWITCH_STATE = 0x1b;
    public static final int COMMAND_COTINUE_MEASURE_HEART_RATE = 0x1c;

    /**
     * These three are declared out of numeric order (0x1e, 0x1d, 0x17). 0x17 fills the gap between
     * 0x16 and 0x18 above, and 0x22 further down comes after 0x21, so check the whole list before
     * choosing a new id.
     */
    public static final int COMMAND_GET_HEART_RATE_RAISE_REMIND = 0x1e;
    public static final int COMMAND_HEART_RATE_RAISE_REMIND = 0x1d;
    public static final int COMMAND_HEART_RATE_ENABLE = 0x17;

    public static final int COMMAND_GET_DES_SIMPLE_COUNT = 0x1f;
    public static final int COMMAND_GET_DES_DES_FRAME = 0x20;
    public static final int COMMAND_FITNESS_SET_HRR_HEART_ZONE_CONF = 0x21;
    public static final int COMMAND_CYCLE_BLOOD_OXYGEN_SWITCH = 0x24;
    public static final int COMMAND_BLOOD_OXYGEN_DOWN_REMIND = 0x25;
    public static final int COMMAND_HEART_RATE_DOWN_REMIND = 0x22;

    /**
     * This block and the INTELLIGENT_HOME_SLEEP pair below are the only values here wider than one
     * byte, so none of them can equal a 0x01 to 0x25 command id.
     */
    public static final int COMMAND_FITNESS_SYNC_SUCCESS = 0x3E8; //device sync OK
    public static final int COMMAND_FITNESS_GET_FINTESS_DETAIL = 0x3E9;
    public static final int GET_FITNESS_GET_ACTIVITY_REMINDER = 0x2711;
    /**
     * Same value as COMMAND_FITNESS_SET_MOTION_GOAL, and SET_TIME below equals
     * COMMAND_FITNESS_SET_USERINFO, so putting these in one switch with the command ids gives a
     * duplicate-case compile error.
     */
    public static final int GET_USER_INFO = 0x01;

    public static final int INTELLIGENT_HOME_SLEEP = 0x271a;
    public static final int INTELLIGENT_HOME_SLEEP_THREE = 0x271b;
    public static final int SET_TIME = 0x02;

    /**
     * The seventeen tags from 0x01 through 0x11 in this group each appear exactly once, so within
     * the group a tag value maps back to a single constant.
     */
    public static final int HR_ZONE_CONF_STRUCT = 0x01;
    public static final int HEART_RATE_CLASSIFY_METHOD = 0x0A;
    public static final int HEART_RATE_CONF_AEROBIC_THRESHOLD = 0x05;
    public static final int HEART_RATE_CONF_ANAEROBIC_THRESHOLD = 0x06;
    public static final int HEART_RATE_CONF_FAT_BURN_THRESHOLD = 0x04;
    public static final int HEART_RATE_CONF_FITNESS_THRESHOLD = 0x02;
    public static final int HEART_RATE_CONF_HRR_AEROBICADVANCE_THRESHOLD = 0x0E;
    public static final int HEART_RATE_CONF_HRR_AEROBICBASE_THRESHOLD = 0x0D;
    public static final int HEART_RATE_CONF_HRR_ANAEROBICADVANCE_THRESHOLD = 0x11;
    public static final int HEART_RATE_CONF_HRR_ANAEROBICBASE_THRESHOLD = 0x10;
    public static final int HEART_RATE_CONF_HRR_LACTICACID_THRESHOLD = 0x0F;
    public static final int HEART_RATE_CONF_MAXIMUM_THRESHOLD = 0x07;
    public static final int HEART_RATE_CONF_MAX_WARNING_ENABLE = 0x08;
    public static final int HEART_RATE_CONF_MAX_WARNING_HR_LIMIT = 0x09;
    public static final int HEART_RATE_CONF_WARM_UP_THRESHOLD = 0x03;
    public static final int HEART_RATE_MAX_VALUE = 0x0B;
    public static final int HEART_RATE_REST_VALUE = 0x0C;

    /**
     * DEVICE_CLOUD_SUMMARY_ENABLE, DEVICE_REPORT_THRESHOLD_LIST and DEVICE_SYNC_REPORT_ACTION all
     * equal 0x01, so comparing a value against one of them also matches the other two.
     */
    public static final int DEVICE_CLOUD_SUMMARY_ENABLE = 0x01;

    public static final int DEVICE_REPORT_THRESHOLD_LIST = 0x01;
    public static final int DEVICE_REPORT_THRESHOLD_STRUCT = 0x02;
    public static final int DEVICE_SYNC_REPORT_ACTION = 0x01;

    /**
     * The reminder tags run from 0x01 to 0x06 with no repeats.
     */
    public static final int MOTION_DETECTION_ACTIVITY_REMINDER_STRUCT = 0x01;
    public static final int MOTION_DETECTION_ACTIVITY_REMINDER_ENBALE = 0x02;
    public static final int MOTION_DETECTION_ACTIVITY_REMINDER_INTERVAL = 0x03;
    public static final int MOTION_DETECTION_ACTIVITY_REMINDER_START = 0x04;
    public static final int MOTION_DETECTION_ACTIVITY_REMINDER_END = 0x05;
    public static final int MOTION_DETECTION_ACTIVITY_REMINDER_CYCLE = 0x06;

    /**
     * The COMM, GOAL and REALTIME subsets are each free of repeats, but the other MOTION_DETECTION
     * names are not. For example, AGE and MOTION_DATA are both 0x03, and LAST_HR and MAX_VO2_TIME
     * are both 0x09, so a value alone cannot pick one of them.
     */
    public static final int MOTION_DETECTION_AGE = 0x03;
    public static final int MOTION_DETECTION_BIRTHDAY = 0x04;
    public static final int MOTION_DETECTION_CALORIE = 0x06;
    public static final int MOTION_DETECTION_COMM_CALORIE = 0x0a;
    public static final int MOTION_DETECTION_COMM_DISTANCE = 0x0b;
    public static final int MOTION_DETECTION_COMM_DURATION = 0x05;
    public static final int MOTION_DETECTION_COMM_DURATION_INDEX = 0x07;
    public static final int MOTION_DETECTION_COMM_MOTION_DURATION = 0x0c;
    public static final int MOTION_DETECTION_COMM_MOTION_STRUCT = 0x06;
    public static final int MOTION_DETECTION_COMM_MOTION_TYPE = 0x08;
    public static final int MOTION_DETECTION_COMM_REALTIME_FRAME_END = 0x03;
    public static final int MOTION_DETECTION_COMM_REALTIME_FRAME_START = 0x02;
    public static final int MOTION_DETECTION_COMM_REALTIME_MOTION_LIST = 0x01;
    public static final int MOTION_DETECTION_COMM_START_TIME = 0x04;
    public static final int MOTION_DETECTION_COMM_STEP = 0x09;
    public static final int MOTION_DETECTION_DISTANCE = 0x07;
    public static final int MOTION_DETECTION_ELEVATION = 0x0a;
    public static final int MOTION_DETECTION_GENDER = 0x05;
    public static final int MOTION_DETECTION_GOAL_CALORIE = 0x06;
    public static final int MOTION_DETECTION_GOAL_DISTANCE = 0x07;
    public static final int MOTION_DETECTION_GOAL_DURATION = 0x08;
    public static final int MOTION_DETECTION_GOAL_LIST = 0x01;
    public static final int MOTION_DETECTION_GOAL_MOTION_TYPE = 0x04;
    public static final int MOTION_DETECTION_GOAL_STEP = 0x05;
    public static final int MOTION_DETECTION_GOAL_STRUCT = 0x02;
    public static final int MOTION_DETECTION_GOAL_TYPE = 0x03;
    public static final int MOTION_DETECTION_HEIGHT = 0x01;
    public static final int MOTION_DETECTION_LAST_HR = 0x09;
    public static final int MOTION_DETECTION_MAX_VO2 = 0x08;
    public static final int MOTION_DETECTION_MAX_VO2_TIME = 0x09;
    public static final int MOTION_DETECTION_MOTION_DATA = 0x03;
    public static final int MOTION_DETECTION_MOTION_DATA_STRUCT = 0x01;
    public static final int MOTION_DETECTION_MOTION_REAL_TIME_FRAME_COMPRESSED = 0x02;
    public static final int MOTION_DETECTION_MOTION_TYPE = 0x04;
    public static final int MOTION_DETECTION_REALTIME_FRAME = 0x05;
    public static final int MOTION_DETECTION_REALTIME_FRAME_COUNT = 0x02;
    public static final int MOTION_DETECTION_REALTIME_FRAME_END = 0x04;
    public static final int MOTION_DETECTION_REALTIME_FRAME_PAGE_LIST = 0x01;
    public static final int MOTION_DETECTION_REALTIME_FRAME_START = 0x03;
    public static final int MOTION_DETECTION_RUN_STEP_LENGTH = 0x07;
    public static final int MOTION_DETECTION_SLEEP_TIME = 0x08;
    public static final int MOTION_DETECTION_STEP = 0x05;
    public static final int MOTION_DETECTION_TOTAL_CALORIE = 0x02;
    public static final int MOTION_DETECTION_TOTAL_MOTION_LIST = 0x01;
    public static final int MOTION_DETECTION_TOTAL_MOTION_STRUCT = 0x03;
    public static final int MOTION_DETECTION_WALK_STEP_LENGTH = 0x06;
    public static final int MOTION_DETECTION_WEIGHT = 0x02;

    /**
     * Sixteen tags, 0x01 through 0x10, each used once. The nine DIMEN value tags match the nine
     * fields of FitnessTotalData by name, with MOTION_TYPE against sportType. The three TOTAL tags
     * match step, calorie and distance in ReverseSyncData.
     */
    public static final int REVERSE_DATA_CALORIE_TOTAL = 0x04;
    public static final int REVERSE_DATA_DIMEN_CALORIE = 0x0a;
    public static final int REVERSE_DATA_DIMEN_DATA_LIST = 0x06;
    public static final int REVERSE_DATA_DIMEN_DATA_STRUCT = 0x07;
    public static final int REVERSE_DATA_DIMEN_DISTANCE = 0x0b;
    public static final int REVERSE_DATA_DIMEN_DURATION = 0x0c;
    public static final int REVERSE_DATA_DIMEN_HIGH_TIME = 0x0f;
    public static final int REVERSE_DATA_DIMEN_LOW_TIME = 0x0d;
    public static final int REVERSE_DATA_DIMEN_MID_TIME = 0x0e;
    public static final int REVERSE_DATA_DIMEN_MOTION_TYPE = 0x08;
    public static final int REVERSE_DATA_DIMEN_STAND_TIMES = 0x10;
    public static final int REVERSE_DATA_DIMEN_STEP = 0x09;
    public static final int REVERSE_DATA_DISTANCE_TOTAL = 0x05;
    public static final int REVERSE_DATA_PER_DAY_LIST = 0x01;
    public static final int REVERSE_DATA_PER_DAY_STRUCT = 0x02;
    public static final int REVERSE_DATA_STEP_TOTAL = 0x03;

    /**
     * The frame-level tags (LIST, COUNT, START and END, 0x01 to 0x04) overlap the point-level tags
     * (0x01 to 0x09), and the STATUS tags below repeat the same pattern.
     */
    public static final int SAMPLE_FRAME_COUNT = 0x02;
    public static final int SAMPLE_FRAME_END = 0x04;
    public static final int SAMPLE_FRAME_LIST = 0x01;
    public static final int SAMPLE_FRAME_START = 0x03;
    public static final int SAMPLE_POINT_ALTITUDE = 0x07;
    public static final int SAMPLE_POINT_BASE_PARAMETER = 0x06;
    public static final int SAMPLE_POINT_DURATION_INDEX = 0x05;
    public static final int SAMPLE_POINT_FRAME_INDEX = 0x02;
    public static final int SAMPLE_POINT_FRAME_LIST = 0x01;
    public static final int SAMPLE_POINT_FRAME_START_TIME = 0x03;
    public static final int SAMPLE_POINT_INTENSIVE_TYPE = 0x09;
    public static final int SAMPLE_POINT_MOTION_STRUCT = 0x04;
    public static final int SAMPLE_POINT_UPDATE_FLAG = 0x08;

    public static final int STATUS_FRAME_COUNT = 0x02;
    public static final int STATUS_FRAME_END = 0x04;
    public static final int STATUS_FRAME_LIST = 0x01;
    public static final int STATUS_FRAME_START = 0x03;
    public static final int STATUS_POINT_DURATION_ST = 0x05;
    public static final int STATUS_POINT_FRAME_INDEX = 0x02;
    public static final int STATUS_POINT_FRAME_LIST = 0x01;
    public static final int STATUS_POINT_STRUCT = 0x03;
    public static final int STATUS_POINT_TYPE = 0x04;
    public static final int STATUS_POINT_UPDATE_FLAG = 0x06;

    public static final int SLEEP_RESULT_REQ = 0x01;    // for sleep

    /**
     * DES_FRAME_COUNT and DES_FRAME_INDEX share 0x01, and DES_FRAME_TYPE and
     * DES_FRAME_INTENSIVE_START_TIME share 0x04, so this group also has repeated values.
     */
    public static final int DES_FRAME_COUNT = 0x01;
    public static final int DES_FRAME_INDEX = 0x01;
    public static final int DES_FRAME_START_TIME = 0x02;
    public static final int DES_FRAME_END_TIME = 0x03;
    public static final int DES_FRAME_TYPE = 0x04;
    public static final int DES_FRAME_INTENSIVE_START_TIME = 0x04;
    public static final int DES_FRAME_INTENSIVE_END_TIME = 0x05;
    public static final int DES_FRAME_INTENSIVE_SPORT_TYPE = 0x06;


    /**
     * These differ from MOTION_DETECTION_HEIGHT (0x01) and MOTION_DETECTION_WEIGHT (0x02), so the
     * two pairs are not interchangeable.
     */
    public static final int WEIGHT = 0x04;
    public static final int HEIGHT= 0x03;

}
