/*
 * Builds a calibration input array for a stress score and passes it to the native
 * PressureCalibrate library. The library also gets the values stored in StressManager's rriList,
 * sqiList and score. runCalibration picks its input by flag: 0 reuses the array stored in
 * StressManager, while 1 and 2 build a fresh one through fillCalibData. isAllZero then decides
 * whether the library call is skipped. StressManager's lists and score must be filled before a
 * flag-2 run, because this class reads them through StressManager.getInstance().
 */
package app.pressure;

import com.huawei.hwstressmgr.PressureCalibrate;

import app.text.CommandHelper;
import log.Logger;

public class PressureCalibration {
   /**
    * Monitor that getInstance holds while it lazily creates the single instance.
    */
   public static final byte[] lock = new byte[1];
   public static PressureCalibration instance;

   /**
    * The array needs at least 18 entries. Indices 0 to 14 are cleared, index 15 keeps its value,
    * the score goes to 16 and the flag to 17. With flag 2 and score 37 the tail reads 16 = 37.0
    * and 17 = 2.0. An unknown flag writes only a log line, yet still lands at 17.
    */
   public final void fillCalibData(int flag, float[] calibData) {
      for (int idx = 0; idx < 15; idx++) {
         calibData[idx] = 0.0F;
      }
      if (flag == 2) {
         calibData[16] = (float) StressManager.getInstance().score;
      } else if (flag == 1) {
         calibData[16] = 0.0F;
      } else {
         Logger.info("PressureMeasureMessage", "createNewCalibData()flag err");
      }
      calibData[17] = flag;
   }

   /**
    * True only for a non-null, non-empty array whose every entry equals 0.0F; null and length 0
    * both give false. For {0, 0, 0} the count reaches 3 at the last index and matches the length,
    * so the result is true. For {0, 1} the count stops at 1.
    */
   public boolean isAllZero(float[] result) {
      boolean isAllZeroFlag = false;
      if (result != null) {
         int zeroCount = 0;
         for (int i = 0; i < result.length; i++) {
            if (result[i] == 0.0F) {
               zeroCount++;
            }
            if (i == result.length - 1 && zeroCount == result.length) {
               isAllZeroFlag = true;
            }
         }
      }
      return isAllZeroFlag;
   }

   /**
    * Lazy creation runs under the lock, so concurrent first calls create one instance between
    * them.
    */
   public static PressureCalibration getInstance() {
      synchronized (lock) {
         if (null == instance) {
            instance = new PressureCalibration();
         }
      }
      return instance;
   }

   /**
    * Synchronized, so two runs never interleave on the singleton. With flag 1 or 2, index 17 holds
    * a nonzero flag, so the zero check below cannot trip. With an unknown flag the fresh 18 zeros
    * trip it, and 19 zeros come back without calling the library.
    */
   public synchronized float[] runCalibration(int flag) {
      float[] feedback = null;
      Logger.info("PressureMeasureMessage", CommandHelper.concatWithInt("getSoBack()flag ==", flag));
      float[] calibData = new float[18];
      Logger.info("PressureMeasureMessage", CommandHelper.concatWithInt("initCalibData()flag ==", flag));
      // Fixed signal time handed to the library on every run.
      int signalTime = 60;
      if (flag == 0) {
         // This is StressManager's stored array itself. A fresh manager holds 19 zeros, so on that
         // path this method returns zeros.
         calibData = StressManager.getInstance().getCalibData(flag);
      } else if (flag == 2) {
         fillCalibData(flag, calibData);
      } else if (flag == 1) {
         fillCalibData(flag, calibData);
      } else {
         Logger.info("PressureMeasureMessage", "initCalibData()flag err");
      }
      // The zero result has 19 entries, the length enableAutoMonitor requires of its calibration
      // input.
      if (isAllZero(calibData)) {
         feedback = new float[19];
         Logger.info("PressureMeasureMessage", "checkArray(calibData)= true");
         return feedback;
      }
      Logger.info("PressureMeasureMessage", CommandHelper.newBuilder("calibData len ==").append(calibData.length).toString());
      for (int m = 0; m < calibData.length; m++) {
         Logger.info("PressureMeasureMessage", CommandHelper.buildString("calibData[", m, "] calibData = ").append(calibData[m]).toString());
      }
      Logger.info("PressureMeasureMessage", CommandHelper.concatWithInt("signalTime ==", signalTime));
      // toIntArray turns a null list into an empty array, so numRRI is 0 when no RRI values are
      // stored.
      int[] rriData = StressManager.getInstance().toIntArray(StressManager.getInstance().rriList);
      int numRRI = 0;
      if (null != rriData) {
         numRRI = rriData.length;
         Logger.info("PressureMeasureMessage", CommandHelper.concatWithInt("RRIDataLength ==", numRRI));
         Logger.info("PressureMeasureMessage", CommandHelper.newBuilder("RRIData len ==").append(rriData.length).toString());
         for (int m2 = 0; m2 < rriData.length; m2++) {
            Logger.info("PressureMeasureMessage", CommandHelper.buildString("RRIData[", m2, "] RRIData = ").append(rriData[m2]).toString());
         }
      }
      int[] sqiData = StressManager.getInstance().toIntArray(StressManager.getInstance().sqiList);
      if (null != sqiData) {
         Logger.info("PressureMeasureMessage", CommandHelper.newBuilder("SQIData len ==").append(sqiData.length).toString());
      }
      // A null reply is replaced below by 19 zeros, so callers always receive an array.
      float[] lastCalibData = PressureCalibrate.getInstance().libPressureCalibrate(calibData, signalTime, numRRI, rriData, sqiData);
      if (null != lastCalibData) {
         for (int m3 = 0; m3 < lastCalibData.length; m3++) {
            Logger.info("PressureMeasureMessage", CommandHelper.buildString("float[", m3, "] back = ").append(lastCalibData[m3]).toString());
         }
      } else {
         lastCalibData = new float[19];
         Logger.info("PressureMeasureMessage", "back is not ok");
      }
      return lastCalibData;
   }
}
