/*
 * Routes device-state messages that arrive through an AIDL callback to callbacks waiting in
 * registries keyed by message bytes. A frame whose first byte is 1 goes to handleResult. For
 * command byte 2, handleResult builds an ability map using the oldest queued id array, then
 * sendCallback hands the map or the raw frame to the oldest callback registered for the command.
 * Frames with any other first byte, and string messages, go to the service callback registered
 * under that value. CALLBACK_LOCK guards the registries and ABILITY_LOCK guards the ability queue.
 */
package com.altania.tddeviceconfigmgr;

import android.content.Context;
import android.os.RemoteException;

import device.config.DeviceConfigManager;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tdservicesmgr.IDeviceStateAIDLCallback;

import app.device2.ServiceCallbackRegistry;
import log.Logger;
import app.base.ResultCallback2;
import app.text.CommandHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TdDeviceStateHelper is an util of Device State Config.
 */
public class TdDeviceStateHelper {
    private static final String TAG = "TdDeviceStateHelper";
    public static final Object CALLBACK_LOCK = new Object();
    public static final Object ABILITY_LOCK = new Object();
    public static final Object instanceLock = new Object();

    public static TdDeviceStateHelper instance;

    /**
     * FIFO of ability id arrays. Each buildAbilityMap call consumes the head entry, so arrays must
     * be queued in the same order as their replies arrive.
     */
    public static List<int[]> sAbilityArrayVector = new ArrayList<int[]>(16);

    public IDeviceStateAIDLCallback.Stub deviceStateCallback = new IDeviceStateAIDLCallback.Stub() {
        @Override
        public void onDataReceived(DeviceInfo deviceInfo, int count, byte[] data) throws RemoteException {
            // Empty frames are dropped before any callback runs, so data[0] below always exists.
            if (null == data || data.length <= 0) {
                Logger.info(TAG, "onDataReceived() Received data is null");
                return;
            }
            if (null == deviceInfo) {
                Logger.info(TAG, "onDataReceived() Received deviceInfo is null");
                return;
            }

            Logger.debug(TAG, "SDK onReceived009:" + data[0] + "-");
            Logger.log("01", 1, TAG, CommandHelper.appendBytes(data, CommandHelper.newBuilder("onDataReceived() Received data = ")));
            // Before normal routing, each non-empty frame with a device info is also passed to the
            // default registry callback if one is set, whatever its route byte.
            requestBluetoothInterfaceTest(data);
            String deviceIdentify = deviceInfo.getDeviceIdentify();
            int productType = deviceInfo.getProductType();
            // Route byte 1 marks a command reply. Any other value, for example 5, selects the
            // service callback registered under 5, which receives result code 0 and the raw frame.
            if (data[0] == 1) {
                dispatchResult(deviceIdentify, productType, data);
            } else {
                synchronized (CALLBACK_LOCK) {
                    ResultCallback2 serviceCallback = ServiceCallbackRegistry.getServiceCallback((int) data[0]);
                    if (serviceCallback != null) {
                        serviceCallback.onResult(0, data);
                    } else {
                        Logger.error(TAG, "onDataReceived() callback is null");
                    }
                }
            }
        }

        @Override
        public void onDatasReceived(DeviceInfo deviceInfo, int model, String data) {
            Logger.info(TAG, "onDatasReceived() Received model = " + model + "data " + data);
            synchronized (CALLBACK_LOCK) {
                ResultCallback2 serviceCallback = ServiceCallbackRegistry.getServiceCallback(model);
                if (serviceCallback != null) {
                    serviceCallback.onResult(0, data);
                }
            }
        }

        @Override
        public void onAckReceived(DeviceInfo deviceInfo, int model, byte[] data) throws RemoteException {
        }

        private void requestBluetoothInterfaceTest(byte[] data) {
            ResultCallback2 defaultCallback = ServiceCallbackRegistry.defaultCallback;
            if (defaultCallback != null) {
                Logger.info(TAG, CommandHelper.appendBytes(data, CommandHelper.newBuilder("requestBluetoothInterfaceTest request success data =")));
                defaultCallback.onResult(0, data);
            } else {
                Logger.warn(TAG, "requestBluetoothInterfaceTest callback is null");
            }
        }
    };

    public TdDeviceStateHelper(Context context, DeviceConfigManager deviceConfigManager) {
    }

    /**
     * The instance is created once, under instanceLock. Later calls return it and ignore the
     * manager they pass.
     */
    public static TdDeviceStateHelper getInstance(DeviceConfigManager deviceConfigManager) {
        synchronized (instanceLock) {
            if (instance == null) {
                instance = new TdDeviceStateHelper(BaseApplication.appContext, deviceConfigManager);
            }
            return instance;
        }
    }

    private void dispatchResult(String deviceIdentify, int productType, byte[] data) {
        handleResult(deviceIdentify, data);
    }

    public final void handleResult(String deviceIdentify, byte[] data) {
        // A frame needs both the route byte and the command byte, so shorter frames are rejected
        // before data[1] is read.
        if (data == null || data.length < 2) {
            Logger.error(TAG, "handleResult data length is invalid");
            return;
        }
        byte commandType = data[1];
        Logger.debug(TAG, "handleResult commandType is " + commandType + " id " + deviceIdentify);
        Object abilityObj = null;
        // Only command 2 yields a parsed object. Command 3 falls to the inner default branch and,
        // like every other command, delivers the raw frame.
        switch (commandType) {
            case 2:
            case 3:
                Logger.info(TAG, CommandHelper.concatWithInt("handlerCapabilityResult() in type ", commandType));
                switch (commandType) {
                    case 2:
                        abilityObj = buildAbilityMap(data);
                        break;
                    default:
                        Logger.warn(TAG, CommandHelper.concatWithInt("handlerCapabilityResult default type= ", commandType));
                        break;
                }
                break;

            default:
                break;
        }
        sendCallback(abilityObj, data);
    }

    public final void sendCallback(Object object, byte[] data) {
        Logger.info(TAG, "sendCallback in ");
        if (data == null || data.length < 2) {
            Logger.error(TAG, "sendCallback data length is invalid");
            return;
        }
        synchronized (CALLBACK_LOCK) {
            // Callbacks for a command form a FIFO. The head callback gets the parsed object if
            // there is one, otherwise the raw frame, and is then removed from the list, so each
            // reply answers one request. With a missing or empty list, the reply is dropped.
            final List<ResultCallback2> commandCallbacks = CommandCallbackRegistry.getCallbacks(data[1]);
            if (commandCallbacks == null) {
                return;
            }
            if (object != null && commandCallbacks.size() != 0) {
                commandCallbacks.get(0).onResult(0, object);
                commandCallbacks.remove(0);
            } else if (commandCallbacks.size() != 0) {
                commandCallbacks.get(0).onResult(0, data);
                commandCallbacks.remove(0);
            }
        }
    }

    public final Object buildAbilityMap(byte[] data) {
        Logger.info(TAG, "handleServiceAbility() in");
        // Flag bytes start at index 4. For example, a 7-byte frame gives dataLength 3 and copies
        // data[4..6], while a frame of 4 bytes or fewer gives an empty map.
        int dataLength = data.length > 4 ? data.length - 4 : 0;
        byte[] newData = new byte[dataLength];
        if (dataLength > 0) {
            System.arraycopy(data, 4, newData, 0, dataLength);
        }
        boolean value;
        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>(16);
        int[] abilityArray = null;
        synchronized (ABILITY_LOCK) {
            if (sAbilityArrayVector.size() != 0) {
                abilityArray = sAbilityArrayVector.get(0);
            }
            if (abilityArray != null) {
                // Flag byte i is paired with id abilityArray[i], stopping at the shorter of the
                // two, and any non-zero byte counts as true. For example, ids {10, 20, 30} with
                // flags {1, 0} give {10=true, 20=false}.
                for (int i = 0; i < dataLength && i < abilityArray.length; i++) {
                    value = (newData[i] == 0) ? false : true;
                    map.put(abilityArray[i], value);
                }
            }
            // The head array is removed even when unused, so each reply consumes one queued entry.
            if (sAbilityArrayVector.size() != 0) {
                sAbilityArrayVector.remove(0);
            }
        }
        return map;
    }
}
