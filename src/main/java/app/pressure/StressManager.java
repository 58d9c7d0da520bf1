/*
 * Holds the stress state that PressureCalibration reads: the latest rri and sqi samples, the score
 * and the calibration result. It also exchanges commands with the device under module 32.
 * stressCalibrate validates and stores its input, runs a flag-2 calibration and reports the result
 * as JSON. enableAutoMonitor turns a 19-value calibration array into HiStressMetaData and encodes
 * it as a hex TLV frame sent as command 9. Before sending, it registers a callback that routes
 * matching replies through forwardResponse to onResponse, which reports success only when tag 127
 * carries 100000.
 */
package app.pressure;

import android.content.Context;

import com.google.gson.Gson;
import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdcommonmodel.datatypes.HiStressMetaData;
import com.altania.tdcommonmodel.datatypes.TLVException;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import app.common.CommonUtil;
import device.manager.DeviceManager;
import app.text.CommandHelper;
import log.Logger;
import app.base.BaseManager;
import app.base.ResultCallback2;
import app.device2.ServiceCallbackRegistry;
import app.tlv.TlvNode;
import app.tlv.TlvParser;
import app.util.BelbeLorLiteCommandUtil;

import java.util.ArrayList;
import java.util.List;

public class StressManager extends BaseManager{
   /**
    * Volatile, so a thread that sees a non-null value sees a fully built manager.
    */
   public static volatile StressManager sInstance = null;

   public static final Object sLock = new Object();

   /**
    * Samples read by runCalibration through toIntArray; stressCalibrate replaces their contents on
    * each call.
    */
   public List<Integer> rriList = new ArrayList(16);

   public List<Integer> sqiList = new ArrayList(16);

   /**
    * Copied into the metadata by enableAutoMonitor.
    */
   public long startTime;
   public long endTime;
   public int score;
   /**
    * Starts as 19 zeros. stressCalibrate overwrites it and getCalibData returns it, and a flag-0
    * calibration uses it directly.
    */
   public float[] calibData = new float[19];

   public static StressManager getInstance()
   {
      synchronized (sLock) {
         if (sInstance == null) {
            sInstance = new StressManager(BaseApplication.appContext);
         }
      }
      return sInstance;
   }

   public StressManager(Context context)
   {
      super(context);
      new ArrayList(16);
      new ArrayList(16);
   }

   /**
    * The same 32 is the service id set on the outgoing command and the key for the response
    * callback.
    */
   @Override
   public Integer getModuleId()
   {
      return Integer.valueOf(32);
   }

   /**
    * Checks run in order, stopping at the first failure. A null callback returns with no report. A
    * calibration array whose length is not 19 gives -1, and a missing device gives -1 with
    * "no_device_connect".
    */
   public void enableAutoMonitor(boolean isOpen, float[] calibrateData, ResultCallback2 callback)
   {
      if (callback == null)
      {
         Logger.warn("TdStressManager", "enableStressAutoMonitor callback == null");
         return;
      }

      if ((calibrateData == null) || (calibrateData.length != 19))
      {
         Logger.warn("TdStressManager", "enableStressAutoMonitor calibrateData is invalid ");
         callback.onResult(-1, null);

         return;
      }
      if (DeviceManager.getInstance().getDeviceInfo() == null)
      {
         Logger.warn("TdStressManager", "enableStressAutoMonitor deviceInfo == null");
         callback.onResult(-1, "no_device_connect");
         return;
      }

      // Registered before the command goes out, so the reply has a route when it arrives. Timeouts
      // and null data are logged, and frames for another command are dropped silently.
      ServiceCallbackRegistry.registerBaseResponseCallback(getModuleId().intValue(), new ResultCallback2()
      {
         @Override
         public void onResult(int errorCode, Object objData)
         {
            if (objData != null)
            {
               byte[] data = (byte[])objData;
               if (!TlvParser.isTimeout(data))
               {

                  // The length check guards the read of data[1]. The value 9 matches the command
                  // id set below.
                  boolean isCheckOk=(data.length > 1);
                  if(isCheckOk){
                     isCheckOk=(data[1] == 9);
                  }

                  if (isCheckOk)
                  {
                     StressManager.forwardResponse(StressManager.this, data, callback);
                  }
                  return;
               }

            }
            Logger.info("TdStressManager", "onResponse objData == null or isTimeout");
         }
      });

      Logger.info("TdStressManager", "getCalibrateHiStressMetaData");

      HiStressMetaData hiStressMetaData = new HiStressMetaData();
      hiStressMetaData.setStartTime(startTime);
      hiStressMetaData.setEndTime(endTime);
      // Truncated toward zero, so 59.7 becomes 59.
      int stress_signal_length = (int)calibrateData[10];
      hiStressMetaData.setSignalLength(stress_signal_length);
      Context context = BaseApplication.appContext;
      DeviceInfo info = DeviceManager.getInstance().getDeviceInfo();
      int stress_version = 0;
      if (info == null)
      {
         Logger.info("TdStressManager", "getStress_dev_no fail");
      }
      else
      {
         stress_version = info.getProductType();
      }

      hiStressMetaData.setProductType(stress_version);
      hiStressMetaData.setCalibrationValue((int)calibrateData[15]);
      hiStressMetaData.setScore((int)calibrateData[16]);

      // Flag 0 is sent as 0 and flag 2 as 1. Any other value, such as 1, passes through unchanged.
      float stressCalibFlag = calibrateData[17];
      if ((int)stressCalibFlag == 0)
      {
         hiStressMetaData.setCalibrationFlag(0);
      }
      else if (2 == (int)stressCalibFlag)
      {
         hiStressMetaData.setCalibrationFlag(1);
      }
      else
      {
         Logger.info("TdStressManager", "StressCalibFlag no match");
         hiStressMetaData.setCalibrationFlag((int)calibrateData[17]);
      }

      hiStressMetaData.setDataType(2);
      hiStressMetaData.setDataVersion(1);
      hiStressMetaData.setMeasureMode(1);
      // Always 12 entries: indices 0 to 9 are copied and two zeros follow, so indices 10 to 18 of
      // the input are not part of this list.
      List calibData = new ArrayList(16);
      int i;
      for (i = 0; i < 12; i++)
      {
         if ((i >= 0) && (i < 10))
         {
            calibData.add(Float.valueOf(calibrateData[i]));
         }
         if ((i >= 10) && (i < 12))
         {
            calibData.add(Float.valueOf(0.0F));
         }

      }
      hiStressMetaData.setCalibrationData(calibData);

      // Twelve "0" tags, one per calibration entry.
      List tagData = new ArrayList(16);
      for (i = 0; i < 12; i++) {
         tagData.add("0");
      }
      hiStressMetaData.setTagData(tagData);

      // TLV frame: tag 1 = switch, tag 2 = calibration flag, tag 3 = twelve float values
      StringBuilder hiData = new StringBuilder(0);
      // Tag 1, length 1, then value 1 to switch monitoring on or 2 to switch it off.
      hiData.append(BelbeLorLiteCommandUtil.byteToHex(1));
      hiData.append(BelbeLorLiteCommandUtil.byteToHex(1));
      hiData.append(BelbeLorLiteCommandUtil.byteToHex(isOpen ? 1 : 2));

      // Despite the name, this is the mapped calibration flag, sent as the one-byte value of tag
      // 2.
      int length = hiStressMetaData.getCalibrationFlag();
      StringBuilder lengthData = new StringBuilder(0);
      lengthData.append(BelbeLorLiteCommandUtil.byteToHex(2));
      lengthData.append(BelbeLorLiteCommandUtil.byteToHex(1));
      lengthData.append(BelbeLorLiteCommandUtil.byteToHex(length));

      List<Float> dataContents=hiStressMetaData.getCalibrationData();

      StringBuilder bodyData = new StringBuilder(0);
      bodyData.append(BelbeLorLiteCommandUtil.byteToHex(3));
      // 48 bytes for 12 floats of 4 bytes each.
      bodyData.append(BelbeLorLiteCommandUtil.byteToHex(48));
      // The frame is built and sent only when exactly 12 values are present; otherwise nothing is
      // sent and the callback is never called.
      if ((dataContents != null) && (dataContents.size() == 12)) {
         for (float e : dataContents) {
            // The raw float bits are sent as an unsigned 32-bit value, so 1.0F goes out as
            // 0x3F800000.
            bodyData.append(BelbeLorLiteCommandUtil.uint32ToHex(Float.floatToIntBits(e)));
         }
         StringBuilder serviceData = new StringBuilder(0);
         serviceData.append(hiData.toString());
         serviceData.append(lengthData.toString());
         serviceData.append(bodyData.toString());

         DeviceCommand command = new DeviceCommand();
         command.setServiceId(32);

         command.setCommandId(9);
         // Counts two hex characters per byte. With one-byte tags and lengths the payload is 3 + 3
         // + 2 + 48 = 56 bytes.
         command.setDataLength(serviceData.length() / 2);
         command.setDataContents(BelbeLorLiteCommandUtil.hexToBytes(serviceData.toString()));

         Logger.info("TdStressManager", "5.32.9 send cmd : ", serviceData.toString());

         DeviceManager.getInstance().sendCommand(command);
      }
   }


   /**
    * Static bridge that lets the anonymous callback reach the instance's onResponse.
    */
   public static void forwardResponse(StressManager pressureManager, byte[] data, ResultCallback2 callback)
   {
      pressureManager.onResponse(data, callback);
   }

   /**
    * The callback is called only if tag 127 is found. With no such tag, or when the parser throws,
    * it is never called.
    */
   public final void onResponse(byte[] data, ResultCallback2 callback)
   {
      Logger.info("TdStressManager", CommandHelper.appendBytes(data, CommandHelper.newBuilder("onResponse():")));

      String tlvStr = BelbeLorLiteCommandUtil.bytesToHexUpper(data);

      // More than 4 hex characters are needed, that is, something beyond the two header bytes.
      int size = 4;
      if ((tlvStr == null) || (tlvStr.length() <= size))
      {
         Logger.info("TdStressManager", "onResponse received tlv error");
         return;
      }
      try
      {
         TlvParser parser = new TlvParser();
         // substring(4) skips the two header bytes, the second of which was checked to be the
         // command id 9.
         for (TlvNode node : parser.parse(tlvStr.substring(4)).tags)
         {
            int tag = CommonUtil.parseHexInt(node.tag);
            if (tag == 127)
            {
               int result = CommonUtil.parseHexInt(node.value);
               // Only 100000 means success; a value of 0186A0 parses to exactly that number.
               if (result == 100000) {
                  callback.onResult(0, null);
               } else {
                  callback.onResult(-1, null);
               }
               Logger.info("TdStressManager", "onResponse result " + result);
               // Stops at the first tag 127, so any later tags are ignored.
               return;
            }
         }
      }
      catch (TLVException e)
      {
         Logger.info("TdStressManager", CommandHelper.newBuilder("onResponse e = ").append(e.getMessage()).toString());
      }
   }

   /**
    * Inputs must be non-null, with rri non-empty, both arrays the same length and the score not
    * negative. Each failure reports -1, except a null callback, which returns silently.
    */
   public void stressCalibrate(int[] rri, int[] sqi, int score, ResultCallback2 callback)
   {
      if (callback == null)
      {
         Logger.warn("TdStressManager", "stressCalibrate callback == null");
         return;
      }

      if ((rri == null) || (sqi == null))
      {
         Logger.warn("TdStressManager", "stressCalibrate parameter is null ");
         callback.onResult(-1, null);
         return;
      }
      int arraySize = 0;
      // sqi must match rri in length because the copy loop indexes both arrays with the same i.
      if ((arraySize == rri.length) || (rri.length != sqi.length))
      {
         Logger.warn("TdStressManager", "stressCalibrate parameter invalid ");
         callback.onResult(-1, null);
         return;
      }
      if (score < 0)
      {
         Logger.warn("TdStressManager", "stressCalibrate score invalid ");
         callback.onResult(-1, null);
         return;
      }

      // Clearing first keeps samples from an earlier call out of this run.
      this.rriList.clear();
      this.sqiList.clear();
      for (int i = 0; i < rri.length; i++)
      {
         this.rriList.add(Integer.valueOf(rri[i]));
         this.sqiList.add(Integer.valueOf(sqi[i]));
      }
      this.score = score;

      // runCalibration reads rriList, sqiList and score through getInstance, so the values stored
      // above are used only when this object is the singleton.
      this.calibData = PressureCalibration.getInstance().runCalibration(2);

      // Gson writes the floats as a JSON array, for example "[0.0,0.0,...]" for an all-zero
      // result.
      callback.onResult(0, new Gson().toJson(this.calibData));
   }

    /**
     * Returns the stored array itself, so changes by the caller show up in later calls. Called
     * from a flag-0 runCalibration while that method holds PressureCalibration's lock, so this
     * lock is taken second.
     */
    public synchronized float[] getCalibData(int flag)
    {
        float[] backCalibData = this.calibData;
        boolean isArrayLess = PressureCalibration.getInstance().isAllZero(backCalibData);
        if (isArrayLess) {
            Logger.info("TdStressManager", "newCalibData first is all 0 ");
        }
        return backCalibData;
    }

    /**
     * A null list gives an empty array. A null element throws NullPointerException when it is
     * unboxed.
     */
    public int[] toIntArray(List<Integer> list)
    {
      if (list == null) {
         return new int[0];
      }
      int[] array = new int[list.size()];
      for (int i = 0; i < list.size(); i++) {
         array[i] = list.get(i).intValue();
      }
      return array;
   }
}
