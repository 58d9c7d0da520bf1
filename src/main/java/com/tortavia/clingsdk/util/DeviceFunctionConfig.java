/*
 * Holds a fixed table of 19-flag boolean rows, keyed by a device type number, and reports whether
 * a given flag is on for the device type that AppContextHolder returns. The single instance is
 * built on the first call to getInstance, through the nested holder class. The holder's static
 * initializer runs the private constructor, which fills the table once, and nothing changes the
 * table after that. isFunctionEnabled reads the current device type on every call, so its answer
 * follows that value while the table stays fixed. A flag index out of range, or a device type with
 * no row, gives false instead of throwing.
 */
package com.tortavia.clingsdk.util;

import com.tortavia.clingsdk.model.ClingDeviceFunctionCfgModel;

public class DeviceFunctionConfig
{
    private final String tag;
    /**
     * Indexed by device type. Only slots 1 to 11 are filled, so slot 0 and slots 12 to 16 stay
     * null; the range check in isFunctionEnabled keeps them from being read.
     */
    private ClingDeviceFunctionCfgModel[] functionConfigs;

    private DeviceFunctionConfig() {
        this.tag = DeviceFunctionConfig.class.getSimpleName();
        this.functionConfigs = null;
        // Runs last, so the table is complete before the constructor returns and the holder
        // publishes the instance.
        this.initFunctionConfigs();
    }

    /**
     * The first call starts class initialization of FunctionConfigHolder, which the JVM performs
     * only once, so every caller gets the same instance.
     */
    public static DeviceFunctionConfig getInstance() {
        return FunctionConfigHolder.getInstance();
    }

    /**
     * Each block builds a new model, sets flags 0 to 18 one by one, and stores it at the index
     * named in the assignment that ends the block. Every row therefore needs mbarrayDeviceCfg to
     * have at least 19 elements. The rows are separate objects, so editing one cannot change
     * another.
     */
    private void initFunctionConfigs() {
        if (this.functionConfigs == null) {
            // Length 17 covers indices 0 to 16, although rows are placed only at 1 to 11.
            this.functionConfigs = new ClingDeviceFunctionCfgModel[17];
        }
        // Row 1 sets only flags 0, 1, 9, 11 and 12.
        ClingDeviceFunctionCfgModel entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = false;
        entry.mbarrayDeviceCfg[3] = false;
        entry.mbarrayDeviceCfg[4] = false;
        entry.mbarrayDeviceCfg[5] = false;
        entry.mbarrayDeviceCfg[6] = false;
        entry.mbarrayDeviceCfg[7] = false;
        entry.mbarrayDeviceCfg[8] = false;
        entry.mbarrayDeviceCfg[9] = true;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = true;
        entry.mbarrayDeviceCfg[12] = true;
        entry.mbarrayDeviceCfg[13] = false;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = false;
        entry.mbarrayDeviceCfg[17] = false;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[1] = entry;
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = true;
        entry.mbarrayDeviceCfg[3] = true;
        entry.mbarrayDeviceCfg[4] = true;
        entry.mbarrayDeviceCfg[5] = true;
        entry.mbarrayDeviceCfg[6] = true;
        entry.mbarrayDeviceCfg[7] = true;
        entry.mbarrayDeviceCfg[8] = true;
        entry.mbarrayDeviceCfg[9] = true;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = true;
        entry.mbarrayDeviceCfg[12] = true;
        entry.mbarrayDeviceCfg[13] = true;
        entry.mbarrayDeviceCfg[14] = true;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = true;
        entry.mbarrayDeviceCfg[17] = true;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[2] = entry;
        // Row 3 is row 2 with flag 14 cleared.
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = true;
        entry.mbarrayDeviceCfg[3] = true;
        entry.mbarrayDeviceCfg[4] = true;
        entry.mbarrayDeviceCfg[5] = true;
        entry.mbarrayDeviceCfg[6] = true;
        entry.mbarrayDeviceCfg[7] = true;
        entry.mbarrayDeviceCfg[8] = true;
        entry.mbarrayDeviceCfg[9] = true;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = true;
        entry.mbarrayDeviceCfg[12] = true;
        entry.mbarrayDeviceCfg[13] = true;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = true;
        entry.mbarrayDeviceCfg[17] = true;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[3] = entry;
        // Row 4 differs from row 3 in four flags: it clears 13, 16 and 17 and sets 15.
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = true;
        entry.mbarrayDeviceCfg[3] = true;
        entry.mbarrayDeviceCfg[4] = true;
        entry.mbarrayDeviceCfg[5] = true;
        entry.mbarrayDeviceCfg[6] = true;
        entry.mbarrayDeviceCfg[7] = true;
        entry.mbarrayDeviceCfg[8] = true;
        entry.mbarrayDeviceCfg[9] = true;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = true;
        entry.mbarrayDeviceCfg[12] = true;
        entry.mbarrayDeviceCfg[13] = false;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = true;
        entry.mbarrayDeviceCfg[16] = false;
        entry.mbarrayDeviceCfg[17] = false;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[4] = entry;
        // Row 5 sets flags 0 to 4 and clears every later flag.
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = true;
        entry.mbarrayDeviceCfg[3] = true;
        entry.mbarrayDeviceCfg[4] = true;
        entry.mbarrayDeviceCfg[5] = false;
        entry.mbarrayDeviceCfg[6] = false;
        entry.mbarrayDeviceCfg[7] = false;
        entry.mbarrayDeviceCfg[8] = false;
        entry.mbarrayDeviceCfg[9] = false;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = false;
        entry.mbarrayDeviceCfg[12] = false;
        entry.mbarrayDeviceCfg[13] = false;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = false;
        entry.mbarrayDeviceCfg[17] = false;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[5] = entry;
        // Row 6 is the only row with flag 10 set, and it clears all its other flags. Flags 0 and 1
        // are set in every other row but are false here.
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = false;
        entry.mbarrayDeviceCfg[1] = false;
        entry.mbarrayDeviceCfg[2] = false;
        entry.mbarrayDeviceCfg[3] = false;
        entry.mbarrayDeviceCfg[4] = false;
        entry.mbarrayDeviceCfg[5] = false;
        entry.mbarrayDeviceCfg[6] = false;
        entry.mbarrayDeviceCfg[7] = false;
        entry.mbarrayDeviceCfg[8] = false;
        entry.mbarrayDeviceCfg[9] = false;
        entry.mbarrayDeviceCfg[10] = true;
        entry.mbarrayDeviceCfg[11] = false;
        entry.mbarrayDeviceCfg[12] = false;
        entry.mbarrayDeviceCfg[13] = false;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = false;
        entry.mbarrayDeviceCfg[17] = false;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[6] = entry;
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = true;
        entry.mbarrayDeviceCfg[3] = true;
        entry.mbarrayDeviceCfg[4] = true;
        entry.mbarrayDeviceCfg[5] = true;
        entry.mbarrayDeviceCfg[6] = false;
        entry.mbarrayDeviceCfg[7] = false;
        entry.mbarrayDeviceCfg[8] = true;
        entry.mbarrayDeviceCfg[9] = false;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = false;
        entry.mbarrayDeviceCfg[12] = true;
        entry.mbarrayDeviceCfg[13] = true;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = true;
        entry.mbarrayDeviceCfg[17] = true;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[7] = entry;
        // Row 8 matches row 7 except that flag 9 is set.
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = true;
        entry.mbarrayDeviceCfg[3] = true;
        entry.mbarrayDeviceCfg[4] = true;
        entry.mbarrayDeviceCfg[5] = true;
        entry.mbarrayDeviceCfg[6] = false;
        entry.mbarrayDeviceCfg[7] = false;
        entry.mbarrayDeviceCfg[8] = true;
        entry.mbarrayDeviceCfg[9] = true;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = false;
        entry.mbarrayDeviceCfg[12] = true;
        entry.mbarrayDeviceCfg[13] = true;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = true;
        entry.mbarrayDeviceCfg[17] = true;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[8] = entry;
        // Row 9 differs from row 7 in three flags: it clears 13 and 16 and sets 18. It is the only
        // row with flag 18 set.
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = true;
        entry.mbarrayDeviceCfg[3] = true;
        entry.mbarrayDeviceCfg[4] = true;
        entry.mbarrayDeviceCfg[5] = true;
        entry.mbarrayDeviceCfg[6] = false;
        entry.mbarrayDeviceCfg[7] = false;
        entry.mbarrayDeviceCfg[8] = true;
        entry.mbarrayDeviceCfg[9] = false;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = false;
        entry.mbarrayDeviceCfg[12] = true;
        entry.mbarrayDeviceCfg[13] = false;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = false;
        entry.mbarrayDeviceCfg[17] = true;
        entry.mbarrayDeviceCfg[18] = true;
        this.functionConfigs[9] = entry;
        // Rows 10 and 11 hold the same flags as row 7, each in its own object.
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = true;
        entry.mbarrayDeviceCfg[3] = true;
        entry.mbarrayDeviceCfg[4] = true;
        entry.mbarrayDeviceCfg[5] = true;
        entry.mbarrayDeviceCfg[6] = false;
        entry.mbarrayDeviceCfg[7] = false;
        entry.mbarrayDeviceCfg[8] = true;
        entry.mbarrayDeviceCfg[9] = false;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = false;
        entry.mbarrayDeviceCfg[12] = true;
        entry.mbarrayDeviceCfg[13] = true;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = true;
        entry.mbarrayDeviceCfg[17] = true;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[10] = entry;
        entry = new ClingDeviceFunctionCfgModel();
        entry.mbarrayDeviceCfg[0] = true;
        entry.mbarrayDeviceCfg[1] = true;
        entry.mbarrayDeviceCfg[2] = true;
        entry.mbarrayDeviceCfg[3] = true;
        entry.mbarrayDeviceCfg[4] = true;
        entry.mbarrayDeviceCfg[5] = true;
        entry.mbarrayDeviceCfg[6] = false;
        entry.mbarrayDeviceCfg[7] = false;
        entry.mbarrayDeviceCfg[8] = true;
        entry.mbarrayDeviceCfg[9] = false;
        entry.mbarrayDeviceCfg[10] = false;
        entry.mbarrayDeviceCfg[11] = false;
        entry.mbarrayDeviceCfg[12] = true;
        entry.mbarrayDeviceCfg[13] = true;
        entry.mbarrayDeviceCfg[14] = false;
        entry.mbarrayDeviceCfg[15] = false;
        entry.mbarrayDeviceCfg[16] = true;
        entry.mbarrayDeviceCfg[17] = true;
        entry.mbarrayDeviceCfg[18] = false;
        this.functionConfigs[11] = entry;
    }

    /**
     * The flag index is checked first, so an index outside 0 to 18 returns false without reading
     * the device type. Example: with device type 4, isFunctionEnabled(15) reads flag 15 of
     * functionConfigs[4] and returns true. With device type 12, 0 or a negative value, the same
     * call returns false.
     */
    public boolean isFunctionEnabled(final int n) {
        if (n >= 0 && n < 19) {
            final int deviceType = AppContextHolder.getDeviceType();
            // only device types 1 to 11 have a configuration
            if (deviceType > 0 && deviceType < 17 && deviceType != 12 && deviceType != 13 && deviceType != 14 && deviceType != 15 && deviceType != 16) {
                // The condition above lets through only indices 1 to 11, the ones that hold rows,
                // so no null row is read here. A row stored at any new index also needs that
                // condition widened.
                return this.functionConfigs[deviceType].mbarrayDeviceCfg[n];
            }
        }
        return false;
    }

    /**
     * Nested holder that puts off building the instance until getInstance is first called.
     */
    static class FunctionConfigHolder
    {
        static DeviceFunctionConfig instance;

        static {
            // Runs once, during class initialization of the holder.
            FunctionConfigHolder.instance = new DeviceFunctionConfig();
        }

        static DeviceFunctionConfig getInstance() {
            return FunctionConfigHolder.instance;
        }
    }
}
