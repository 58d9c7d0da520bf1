/*
 * Runs classic Bluetooth discovery through the default adapter. init registers the broadcast
 * receiver once. startDiscovery stores the name filters and listener and starts the adapter. The
 * receiver then records each matching device's name by address and forwards it as a
 * BluetoothDeviceNode. The discovery-finished broadcast hands over to onDeviceDiscoveryFinished
 * once. Discovery results only arrive after init has been called with a context.
 */
package wear.core.bluetooth.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import log.Logger;

/**
 * Classic Bluetooth discovery for devices that connect that way. Found devices whose name starts
 * with one of the filters (all, without filters) go to the listener, and the end of the discovery
 * too.
 */
public class BluetoothDiscoveryManager {
    private static final String TAG = "BluetoothDiscoveryManager";

    public static BluetoothDiscoveryManager instance;

    /**
     * Set only by the first init with a non-null context; once set, it also marks the receiver as
     * registered.
     */
    public Context context;

    /**
     * Cleared on finish, on a failed start and on stop, so one discovery's end is reported at most
     * once.
     */
    public DiscoveryListener listener;

    /**
     * Replaced by each startDiscovery; an empty list matches every name.
     */
    public List<String> nameFilters = new ArrayList<>();

    /** Name of each device seen, by address. */
    public final Map<String, String> descriptions = new HashMap<>();

    public final BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            // Copied to a local so that stopDiscovery clearing the field cannot null the listener
            // between the check and the call.
            DiscoveryListener current = listener;
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Devices without a name, or whose name matches no filter, are dropped before they
                // are recorded.
                if (device == null || TextUtils.isEmpty(device.getName()) || !matches(device.getName())) {
                    return;
                }
                // Recorded even when no listener is set, so getDeviceDescription still knows the
                // device.
                descriptions.put(device.getAddress(), device.getName());
                if (current != null) {
                    BluetoothDeviceNode node = new BluetoothDeviceNode();
                    node.setDevice(device);
                    node.name = device.getName();
                    node.address = device.getAddress();
                    node.setType(device.getType());
                    // The RSSI defaults to 0 when the broadcast lacks it; classic discovery
                    // supplies no scan record, hence null.
                    current.onDeviceDiscovered(node, intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 0), null);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction()) && current != null) {
                // Cleared before the callback, so a discovery started inside
                // onDeviceDiscoveryFinished keeps its new listener.
                listener = null;
                current.onDeviceDiscoveryFinished();
            }
        }
    };

    public static synchronized BluetoothDiscoveryManager getInstance() {
        if (instance == null) {
            instance = new BluetoothDiscoveryManager();
        }
        return instance;
    }

    public void init(Context context) {
        // A repeated init, or one with a null context, is ignored, so the receiver is registered
        // at most once.
        if (this.context != null || context == null) {
            return;
        }
        this.context = context;
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        context.registerReceiver(discoveryReceiver, filter);
    }

    /**
     * 3 with Bluetooth on, 1 with it off, 0 without an adapter.
     */
    public int getBluetoothSwitchState() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return 0;
        }
        return adapter.isEnabled() ? 3 : 1;
    }

    public void startDiscovery(List<String> filters, int bluetoothType, DiscoveryListener discoveryListener, boolean special) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The caller's list object itself is kept and read by each later match.
        nameFilters = filters == null ? new ArrayList<String>() : filters;
        listener = discoveryListener;
        // A missing or disabled adapter, or a refused start, reports finished at once on the
        // calling thread.
        if (adapter == null || !adapter.isEnabled() || !adapter.startDiscovery()) {
            Logger.warn(TAG, "startDiscovery failed");
            listener = null;
            if (discoveryListener != null) {
                discoveryListener.onDeviceDiscoveryFinished();
            }
        }
    }

    public void stopDiscovery() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // No cancel or finished callback is made; with the listener gone, the later finished
        // broadcast reports nothing.
        listener = null;
    }

    public String getDeviceDescription(String identify) {
        String name = descriptions.get(identify);
        // Unknown addresses give an empty string rather than null.
        return name == null ? "" : name;
    }

    /**
     * The device with this address went away: it is found again by the next discovery.
     */
    public void notifyDisconnect(String identify) {
        if (identify != null) {
            descriptions.remove(identify);
        }
    }

    public final boolean matches(String name) {
        if (nameFilters.isEmpty()) {
            return true;
        }
        for (String prefix : nameFilters) {
            // The match is a case-sensitive prefix test: with filter "AB", "AB-12" matches and
            // "ab-12" does not.
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
