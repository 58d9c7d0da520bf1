/*
 * Holds the shared constants as public static finals with no behavior: hex-text tags and command
 * strings, long bit flags for card types, byte, int and string codes for card categories,
 * exception bit flags and error codes, and integer tags and ids for the GS and GMP message
 * modules. Every value is a compile-time constant, so the compiler copies primitives and Strings
 * into each class that uses them, and a changed value reaches a caller only after that caller is
 * recompiled. The same number often appears in different groups with unrelated meanings, so a
 * value only has meaning together with its group.
 */
package com.altania.datatype;

/**
 * 存放共用常量
 *
 */
public class Constants {
    /**
     * Tag values are uppercase hex text, and String.equals is case-sensitive, so "a6" would not
     * match TAG_A_SIX; all are two characters except TAG_CARD_ISSUER_CUSTOMIZE below, which has
     * four.
     */
    public static final String TAG_A_SIX = "A6";

    public static final String TAG_A_SEVEN = "A7";

    public static final String TAG_EIGHTY = "80";

    public static final String TAG_A_ONE = "A0";

    public static final String TAG_NINE = "89";

    public static final String TAG_EF = "EF";

    public static final String TAG_EIGHTY_ONE = "81";

    public static final String TAG_EIGHTY_TWO = "82";

    public static final String TAG_EIGHTY_THREE = "83";

    public static final String TAG_EIGHTY_FOUR = "84";

    public static final String TAG_EIGHTY_FIVE = "85";

    public static final String TAG_EIGHTY_SIX = "86";

    public static final String TAG_EIGHTY_SEVEN = "87";

    public static final String TAG_EIGHTY_EIGHT = "88";

    public static final String TAG_A_EIGHT = "A8";

    public static final String TAG_A_NINE = "A9";

    //form:9F0C
    public static final String TAG_CARD_ISSUER_CUSTOMIZE = "9F0C";

    // card type bit flags
    public static final long MIFARE_MINI_CARD = 1L;
    /**
     * Each card-type flag is a distinct power of two, using bits 0 to 29, 31 to 36 and 40 to 43,
     * so flags combine with | and are tested with & against a long mask; declaration order is not
     * bit order, as 2K is bit 1 while 1K is bit 2.
     */
    public static final long MIFARE_CLASSIC_2K_CARD = (1L << 1);
    public static final long MIFARE_CLASSIC_4K_CARD = (1L << 3);
    public static final long MIFARE_CLASSIC_1K_CARD = (1L << 2);
    public static final long MIFARE_PLUS_S_2OR4K_SL3_CARD = (1L << 16);
    public static final long MIFARE_PLUS_X_2OR4K_SL3_CARD = (1L << 15);
    public static final long MIFARE_PLUS_EV1_2OR4K_SL3_CARD = (1L << 14);
    public static final long MIFARE_PLUS_S_2OR4K_SL0_CARD = (1L << 18);
    public static final long MIFARE_PLUS_X_2OR4K_SL0_CARD = (1L << 17);
    public static final long MIFARE_UC_CARD = (1L << 12);
    public static final long MIFARE_U_CARD = (1L << 13);
    public static final long MIFARE_U_EV1_MF0ULX1_CARD = (1L << 11);
    /**
     * The 1L literal is required: with an int, 1 << 43 shifts by 43 & 31 = 11 and gives 2048,
     * which would collide with MIFARE_U_EV1_MF0ULX1_CARD.
     */
    public static final long MIFARE_PLUSSE_SL3_CARD = (1L << 43);
    public static final long MIFARE_PLUSSE_SL0_CARD = (1L << 42);
    public static final long MIFARE_PLUSSE_1K_SL1_CARD = (1L << 40);
    public static final long MIFARE_PLUSSE_4K_SL1_CARD = (1L << 41);
    //CPU_CARDS
    public static final long MIFARE_DESFIRE_D40_CARD = (1L << 19);
    public static final long MIFARE_DESFIRE_EV1_CARD = (1L << 20);
    public static final long MIFARE_DESFIRE_EV2_CARD = (1L << 21);
    /**
     * Bit 32 is 4294967296, beyond int range, so a mask holding these flags must be a long;
     * casting such a mask to int keeps only the low 32 bits and drops this flag.
     */
    public static final long ISO_14443_4_CARD = (1L << 32);
    public static final long TYPE4B_TAG_CARD = (1L << 26);
    public static final long TYPE4A_TAG_CARD = (1L << 25);
    public static final long TYPE3_TAG_CARD = (1L << 24);
    public static final long TNP_3XXX_CARD = (1L << 33);
    public static final long BANK_CARD = (1L << 27);
    public static final long ISO_14443_3A_CARD = (1L << 36);

    public static final long ISO_18092_106_KPS_CARD = (1L << 10);
    public static final long TYPE1_TAG_CARD = (1L << 22);
    public static final long TYPE2_TAG_CARD = (1L << 23);
    public static final long TRAFFIC_CARD = (1L << 28);
    public static final long BUS_CARD = (1L << 29);

    /**
     * These six are written in decimal but are still single bits: 16, 32, 64, 128, 256 and 512 are
     * bits 4 to 9, the gap between MIFARE_CLASSIC_4K_CARD at bit 3 and ISO_18092_106_KPS_CARD at
     * bit 10.
     */
    public static final long MIFARE_PLUSS_2K_SL1_CARD = 32L;
    public static final long MIFARE_PLUSS_4K_SL1_CARD = 128L;
    public static final long MIFARE_PLUSX_2K_SL1_CARD = 16L;
    public static final long MIFARE_PLUSX_4K_SL1_CARD = 64L;
    public static final long MIFARE_PLUSX_2K_SL2_CARD = 512L;
    public static final long MIFARE_PLUSX_4K_SL2_CARD = 256L;
    public static final long MIFARE_U_EV1_NTAG_CARD = (1L << 31);

    public static final long MIFARE_CLASSIC_EV1_1K_CARD = (1L << 34);
    public static final long MIFARE_CLASSIC_EV1_4K_CARD = (1L << 35);

    /**
     * Zero has no bits set, so for a single-bit flag, mask & flag equals NOT_MATCH_FLAG exactly
     * when that flag is absent from the mask.
     */
    public static final long NOT_MATCH_FLAG = 0;

    public static final int UNSUPPORT_CARD_INT = 0;

    /**
     * The byte card codes run from 0x00 to 0x0E, each value used once, with ATQA_CARD filling
     * 0x05.
     */
    public static final byte UNSUPPORT_CARD = 0x00;
    public static final byte UID_CARD = 0x01;
    public static final int UID_CARD_INT = 1;
    public static final byte UID_ATS_CARD = 0x02;
    public static final byte MIFARE_DEFAULT_CARD = 0x03;

    public static final byte MIFARE_ENCRYPT_CARD = 0x04;
    public static final byte MIFARE_MINI_DEFAULT_CARD = 0x06;
    public static final byte MIFARE_1K_DEFAULT_CARD = 0x07;
    public static final byte MIFARE_2K_DEFAULT_CARD = 0x08;
    public static final byte MIFARE_4K_DEFAULT_CARD = 0x09;
    public static final byte MIFARE_MINI_ENCRYPT_CARD = 0x0A;
    public static final byte MIFARE_1K_ENCRYPT_CARD = 0x0B;
    public static final byte MIFARE_2K_ENCRYPT_CARD = 0x0C;
    public static final byte MIFARE_4K_ENCRYPT_CARD = 0x0D;
    public static final byte MIFARE_MINI_BLANK_CARD = 0x0E;
    /**
     * Each _STR value is the two-digit uppercase hex form of the byte code with the same name; for
     * example, String.format("%02X", MIFARE_2K_ENCRYPT_CARD) gives "0C".
     */
    public static final String MIFARE_2K_DEFAULT_CARD_STR = "08";
    public static final String MIFARE_4K_DEFAULT_CARD_STR = "09";
    public static final String MIFARE_2K_ENCRYPT_CARD_STR = "0C";
    public static final String MIFARE_4K_ENCRYPT_CARD_STR = "0D";
    public static final String MIFARE_MINI_BLANK_CARD_STR = "0E";
    public static final String MIFARE_UC_FLAG = "AF";
    public static final String MIFARE_U_FLAG = "0A";
    /**
     * The bit-rate codes run from 0x00 to 0x03 in the order of the rates in their names, and they
     * share values with other byte groups such as SUPPORT_DIFFERENT_RATE and MIFARE_NO_KEY.
     */
    public static final byte BIT_RATE_106K = (byte) 0x00;
    public static final byte BIT_RATE_212K = (byte) 0x01;
    public static final byte BIT_RATE_424K = (byte) 0x02;
    public static final byte BIT_RATE_848K = (byte) 0x03;

    public static final byte SUPPORT_DIFFERENT_RATE = 0x00;
    public static final byte SUPPORT_SINGLE_RATE = 0x01;

    /**
     * MIFARE_KEYA_AND_KEYB is 0x01 | 0x02, the two single-key codes together, so bit 0 and bit 1
     * can each be tested on their own; MIFARE_NO_KEY has neither bit set.
     */
    public static final byte MIFARE_NO_KEY = 0x00;
    public static final byte MIFARE_KEYA_ALONE = 0x01;
    public static final byte MIFARE_KEYB_ALONE = 0x02;
    public static final byte MIFARE_KEYA_AND_KEYB = 0x03;
    public static final String RATS = "E080";

    public static final byte ATQA_CARD = 0x05;

    public static final String SENSF_REQ_CMD = "0600FFFF0100";

    public static final String ALLB_REQ_CMD = "0500083973";
    public static final String SIXTY_FOUR_ZERO_STRING = "0000000000000000000000000000000000000000000000000000000000000000";

    /**
     * The int card codes form their own dense sequence from 0 to 9 (UNSUPPORT 0, UID 1, then
     * MINI_DEFAULT 2 through MINI_BLANK 9) and differ from the byte codes: (int)
     * MIFARE_1K_DEFAULT_CARD is 7, while MIFARE_1K_DEFAULT_CARD_INT is 3, so a cast never converts
     * one into the other.
     */
    public static final int MIFARE_MINI_DEFAULT_CARD_INT = 2;
    public static final int MIFARE_1K_DEFAULT_CARD_INT = 3;
    public static final int MIFARE_2K_DEFAULT_CARD_INT = 4;
    public static final int MIFARE_4K_DEFAULT_CARD_INT = 5;
    public static final int MIFARE_1K_ENCRYPT_CARD_INT = 6;
    public static final int MIFARE_2K_ENCRYPT_CARD_INT = 7;
    public static final int MIFARE_4K_ENCRYPT_CARD_INT = 8;
    public static final int MIFARE_MINI_BLANK_CARD_INT = 9;

    public static final String MIFARE_PLUSSE_SL1_FLAG = "C10521300077C1";
    //Changan AID
    public static final String CHANGANTONG_AID = "A00000000386980701";
    public static final int SID_MODULE_GS = 0x00000037;

    public static final int CID_MODULE_GSC = 0x00000001;
    public static final int CID_MODULE_GENERAL_MSG = 0x00000002;
    public static final int CID_MODULE_GS = 0x00000003;

    //get version cmd
    public static final String GET_VERSION_CMD = "60";
    public static final String GET_VERSION_SL3_CMD = "AF";
    public static final String GET_VERSION_APDU_CMD = "9060000000";

    public static final String RID_CMD = "780000B5596700";
    public static final String EID_CMD = "00A40000026002";
    public static final String DESELECT_CMD = "C2";
    public static final String AUTHEN_CMD = "1A00";

    public static final String COMPATIBILITY_WRITE_CMD = "A004";
    public static final String CHECK_PART_CMD = "010F090A8000800180028003800480058006800780088009";

    /**
     * The DESFire markers overlap: DESFIRE_D40_FLAG_BEGIN is a prefix of both the EV1 and EV2
     * begin markers, so a begin-prefix test alone cannot separate D40 from EV1 or EV2; the end
     * markers tell them apart, and all three end with DESFIRE_FLAG, which is exactly
     * DESFIRE_EV_2_FLAG_END.
     */
    public static final String DESFIRE_EV_1_FLAG_BEGIN = "0401010100";
    public static final String DESFIRE_EV_1_FLAG_END = "0591AF";
    public static final String DESFIRE_EV_2_FLAG_BEGIN = "0401010200";
    public static final String DESFIRE_EV_2_FLAG_END = "91AF";
    public static final String DESFIRE_D40_FLAG_BEGIN = "040101";
    public static final String DESFIRE_D40_FLAG_END = "180591AF";
    public static final String DESFIRE_FLAG = "91AF";

    /**
     * Each full MIFARE_U_EV1 marker is built from its begin and end parts: "000404" ends with
     * MIFARE_U_EV1_NTAG_FLAG_END "04", and "000403" starts with "00" and ends with "03".
     */
    public static final String MIFARE_U_EV1_NTAG_FLAG = "000404";
    public static final String MIFARE_U_EV1_NTAG_FLAG_END = "04";
    public static final String MIFARE_U_EV1_MF0ULX1_FLAG = "000403";
    public static final String MIFARE_U_EV1_MF0ULX1_FLAG_BEGIN = "00";
    public static final String MIFARE_U_EV1_MF0ULX1_FLAG_END = "03";
    /**
     * All three SL1 markers start with MIFARE_PLUS_S_X_SE_FLAG_BEGIN "C105" and end with their own
     * _FLAG_END (S "0035C7", X "01BCD6", SE "0077C1", whose full marker is
     * MIFARE_PLUSSE_SL1_FLAG), so a begin check groups them and the end check picks one.
     */
    public static final String MIFARE_PLUS_S_SL1_FLAG = "C1052F2F0035C7";
    public static final String MIFARE_PLUS_X_SL1_FLAG = "C1052F2F01BCD6";
    public static final String MIFARE_PLUS_X_FLAG_END = "01BCD6";
    public static final String MIFARE_PLUS_S_FLAG_END = "0035C7";
    public static final String MIFARE_PLUS_SE_FLAG_END = "0077C1";
    public static final String MIFARE_PLUS_S_X_SE_FLAG_BEGIN = "C105";
    public static final String BEIJING_TONG_SHORT_FILE_FLAG = "9156000014";
    //H5
    public static final String DIVIDER_STR = "\\|";
    public static final String ACCESSCARD_COMMON_PROBLEM_URL = "/cch5/huaweipaycdn/wearables_Key_guide/index.html";
    public static final String MIFAREBLANKCARD_COMMON_PROBLEM_URL = "/cch5/huaweipaycdn/wearables_Key_emptyCardGuide/index.html";
    /**
     * These exception flags are the powers of two from 0x01 to 0x40, so several fit in one int;
     * for example, CARD_TRANCEIVE_FAILED_EXCEPTION | CARD_CONNECT_EXCEPTION is 0x11, and each one
     * is tested with &.
     */
    public static final int CARD_TRANCEIVE_FAILED_EXCEPTION = 0x00000001;
    public static final int CARD_TAGLOST_EXCEPTION = 0x00000002;
    public static final int CARD_EXCEEDED_LENGTH_EXCEPTION = 0x00000004;
    public static final int CARD_NFCSERVICE_DIED_EXCEPTION = 0x00000008;
    public static final int CARD_CONNECT_EXCEPTION = 0x00000010;
    public static final int CARD_LOW_BATTERY = 0x00000020;
    public static final int CARD_RETRY_DELAYED = 0x00000040;

    public static final String DESELECT_VC_CMD = "48";
    public static final String DESELECT_VC_NAK_FLAG = "0B";

    /**
     * The error codes are plain values, not bit flags, so they are compared by equality, with
     * ERROR_CODE_CARD_NORMAL being 0.
     */
    public static final int ERROR_CODE_CARD_RETRY = 3000;
    public static final int ERROR_CODE_CARD_MOVED = 2000;
    public static final int ERROR_CODE_NFC_DIED = 4000;
    public static final int ERROR_CODE_CARD_NORMAL = 0;

    //base_card
    public static final String TYPE2_READ_CMD = "3000";
    /**
     * ACCESS_CARD_ISSUER_ID_M1 and ACCESS_CARD_BLANK both start with ACCESS_CARD_ISSUER_ID, so a
     * startsWith test on the base id also matches both; telling them apart needs equals.
     */
    public static final String ACCESS_CARD_ISSUER_ID = "t_huawei_mjk";
    public static final String ACCESS_CARD_ISSUER_ID_M1 = "t_huawei_mjk_m1";
    public static final String ACCESS_CARD_BLANK = "t_huawei_mjk_blank";
    public static final int ACCESS_CARD_DETAIL = 2;
    public static final int ACCESS_M1_CARD_ADD = 8;
    public static final String ACCESS_CARD_ISSUE_REQUEST_ID = "access_card_issue_request_id";

    /**
     * The value is 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, one day, and the L suffix makes
     * the constant a long.
     */
    public static final long DEFAULT_CACHE_VALIDATE_TIME = 24 * 60 * 60 * 1000L;
    public static final String PSE_AID = "315041592E5359532E4444463031";
    public static final String PPSE_AID = "325041592E5359532E4444463031";
    public static final String TYPE4_TAG_AID = "D2760000850101";
    public static final String AID = "AID";
    //dictionary json key
    public static final String DIC_NAME_KEYS = "accesscard_key_arrays";

    public static final String MIFARE_ENCRYPT_CARD_TAG_00 = "00";
    public static final String MIFARE_ENCRYPT_CARD_LONG_VALUE = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000FFFFFFFFFFFFFF078069FFFFFFFFFFFF";
    public static final String MIFARE_ENCRYPT_CARD_SHORT_VALUE = "000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000FFFFFFFFFFFFFF078069FFFFFFFFFFFF";
    public static final String MIFARE_ENCRYPT_CARD_LONG_LENGTH = "0100";
    public static final String MIFARE_ENCRYPT_CARD_SHORT_LENGTH = "0040";

    /**
     * GS and GMP tag numbers overlap: 0x87 is both TAG_MODULE_GS_DATA_STRUCT and
     * TAG_MODULE_GMP_POINT_DATA_LIST, and 0x08 is used by TAG_MODULE_GS_DATA_STRUCT_KEY,
     * TAG_MODULE_GMP_RESPONSE and TAG_MODULE_GMP_POINT_DATA_STRUCT_ONE, so a tag only has meaning
     * within its module.
     */
    public static final int TAG_MODULE_GS_LIST = 0x00000086;

    public static final int TAG_MODULE_GS_DEST_PKG = 0x00000002;
    public static final String MODULE_GS_DEST_PKG_BLOOD_PRESSURE = "td.watch.health.bp";
    public static final String MODULE_GS_DEST_PKG_BREATH = "td.watch.health.breath";
    public static final String MODULE_GS_DEST_PKG_BODY_TEMPERATURE = "td.watch.health.bdtemp";
    public static final String MODULE_GS_DEST_PKG_HIS_SENSOR_DATA = "td.watch.sensor";

    public static final long DIGI_ID_SKIN_TEMPERATURE = 400012;
    public static final long DIGI_ID_BODY_TEMPERATURE = 400011;
    /**
     * The underscore is only a digit separator, so the value is 10002.
     */
    public static final long DIGI_ID_BLOOD_PRESSURE = 10_002;

    public static final int PARAM_MODULE_GS_CONFIG_ID = 5;

    //start time
    public static final int TAG_MODULE_GS_START_TIME = 0x00000004;
    /**
     * These key values repeat across names (BT and HP are 1, ST and LP are 2, PULSE and AT are 3),
     * so a value cannot be mapped back to one name, and Java rejects a switch that uses two of
     * them as separate case labels.
     */
    public static final int KEY_MODULE_GS_DATA_STRUCT_BT = 1;
    public static final int KEY_MODULE_GS_DATA_STRUCT_HP = 1;
    public static final int KEY_MODULE_GS_DATA_STRUCT_PULSE = 3;
    public static final int KEY_MODULE_GS_DATA_STRUCT_ST = 2;
    public static final int KEY_MODULE_GS_DATA_STRUCT_AT = 3;
    public static final int KEY_MODULE_GS_DATA_STRUCT_LP = 2;
    public static final int KEY_MODULE_GS_DATA_STRUCT_MRS = 4;
    //struct
    public static final int TAG_MODULE_GS_DATA_STRUCT = 0x00000087;

    public static final int TAG_MODULE_GS_DATA_STRUCT_KEY = 0x00000008;
    public static final int TAG_MODULE_GS_DATA_STRUCT_VALUE = 0x00000009;

    public static final int TAG_MODULE_GMP_RESPONSE = 0x00000008;

    public static final String MODULE_GMP_SRC_CERTIFICATE = "testCert";
    public static final String MODULE_GMP_DEST_PKG = "td.watch.health.datasync";
    public static final String MODULE_GMP_DEST_CERTIFICATE = "D84D61CE34C8023993B6D64E1DA487448466A56F319AA57A2B08213A6CD4A24E";

    //send gmp list
    public static final int TAG_MODULE_GMP_POINT_LIST = 0x00000083;
    public static final int TAG_MODULE_GMP_POINT_STRUCT = 0x00000084;
    public static final int TAG_MODULE_GMP_POINT_DATA_LIST = 0x00000087;
    public static final int TAG_MODULE_GMP_POINT_DATA_STRUCT = 0x00000088;

    /**
     * Each _ONE tag is its outer tag with the 0x80 bit cleared: 0x83 & 0x7F gives 0x03, and
     * likewise 0x84 gives 0x04, 0x87 gives 0x07 and 0x88 gives 0x08.
     */
    public static final int TAG_MODULE_GMP_POINT_LIST_ONE = 0x00000003;
    public static final int TAG_MODULE_GMP_POINT_STRUCT_ONE = 0x00000004;
    public static final int TAG_MODULE_GMP_POINT_DATA_LIST_ONE = 0x00000007;
    public static final int TAG_MODULE_GMP_POINT_DATA_STRUCT_ONE = 0x00000008;

    public static final int TAG_MODULE_GMP_PAYLOAD = 0x00000007;
    public static final int TAG_MODULE_GMP_SRC_PKGNAME_RECEIVE = 0x00000003;

    public static final int CHILD_TAG_PAYLOAD_MSGTYPE = 0x00000001;
    public static final int CHILD_TAG_PAYLOAD_DIGITYPEID = 0x00000002;
    public static final int CHILD_TAG_PAYLOAD_STARTTIME = 0x00000005;
    public static final int CHILD_TAG_PAYLOAD_KEY = 0x00000009;
    public static final int CHILD_TAG_PAYLOAD_VALUE = 0x0000000a;
    public static final String TLV_PAYLOADVALUE_FIRST_PART = "01";
    /**
     * These ints hold the same numbers as the long DIGI_ID_SKIN_TEMPERATURE and
     * DIGI_ID_BODY_TEMPERATURE; == across them works by widening, but boxed,
     * Long.valueOf(400012L).equals(Integer.valueOf(400012)) is false.
     */
    public static final int MODULE_GMP_DIGI_TYPE_ID_SKIN_TEMPERATURE = 400012;
    public static final int MODULE_GMP_DIGI_TYPE_ID_BODY_TEMPERATURE = 400011;
    public static final int MODULE_GMP_MSG_TYPE_BODY_TEMPERATURE = 1;

    public static final int VAL_TYPE__BODY_TEMPERATURE = 400011975;
    public static final int VAL_TYPE_SKIN_TEMPERATURE = 400011975;
    public static final int VAL_TYPE_PULSE = 10002537;
    //2006, 2007
    public static final int VAL_TYPE_SYSTOLIC = 2006;
    public static final int VAL_TYPE_DIASTOLIC = 2007;

    public static final String FROMFLAG = "fromFlag";

    public static final int DEFAULT_MAP_SIZE = 16;
    public static final int DEFAULT_LIST_SIZE = 1;
}
