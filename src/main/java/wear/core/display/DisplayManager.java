/*
 * Keeps the device's language in step with the phone. A receiver registered in the constructor
 * hears locale changes and posts sendLanguage to the main looper. sendLanguage sends the default
 * locale's language tag as a service-24 command. Replies arrive through onDataReceived, which only
 * logs their length.
 */
package wear.core.display;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.altania.tdcommonmodel.application.BaseApplication;
import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.tddevicemgr.dmsdatatype.datatype.DeviceCommand;

import device.manager.DeviceManager;
import log.Logger;
import module.ModuleInterface;

/**
 * Display settings of the device (service 24): when the phone's locale changes, the device is
 * told the new language (24/1 [language tag as UTF-8]).
 */
public class DisplayManager implements ModuleInterface {
    private static final String TAG = "DisplayManager";

    public static DisplayManager instance;

    public Context context;

    /**
     * Bound to the main looper, so sendLanguage always runs on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public BroadcastReceiver displayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Posting lets onReceive return before the command is built and sent.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    sendLanguage();
                }
            });
        }
    };

    public DisplayManager(Context context) {
        this.context = context;
        // Every construction registers another receiver on the given context.
        context.registerReceiver(displayReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    public static synchronized DisplayManager getInstance() {
        if (instance == null) {
            instance = new DisplayManager(BaseApplication.appContext);
        }
        return instance;
    }

    public static synchronized void releaseInstance() {
        // Only drops the reference; the next getInstance builds a new manager, which registers its
        // own receiver.
        instance = null;
    }

    public void sendLanguage() {
        // For example, the tag "zh-CN" becomes 5 bytes, and the data length is set to 5.
        byte[] tag = java.util.Locale.getDefault().toLanguageTag().getBytes(java.nio.charset.StandardCharsets.UTF_8);
        DeviceCommand command = new DeviceCommand();
        command.setServiceId(24);
        command.setCommandId(1);
        command.setDataContents(tag);
        command.setDataLength(tag.length);
        // Sent with no reply listener; any answer comes back through onDataReceived.
        DeviceManager.getInstance().sendDeviceData(command);
    }

    @Override
    public void onDataReceived(DeviceInfo deviceInfo, byte[] data) {
        Logger.info(TAG, "display reply ", data.length);
    }
}
