/*
 * Feeds a list view one row per BluetoothDeviceNode, where each row is a single text showing the
 * device's name, or its address when the name is empty. replaceDevices swaps the whole backing
 * list and notifies the view. getView reuses recycled rows through a holder stored in the row's
 * tag.
 */
package app.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.altania.tdbtsdk.btdatatype.datatype.BluetoothDeviceNode;
import com.altania.wear.R;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceNodeAdapter extends BaseAdapter {

    /**
     * getCount, getItem and getView all read this backing list. getDeviceNodes hands out the same
     * object, so changes made through it reach the view only after a later notifyDataSetChanged.
     */
    public ArrayList<BluetoothDeviceNode> deviceNodes;
    public LayoutInflater inflater;

    public DeviceNodeAdapter(Context context) {
        deviceNodes = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public List<BluetoothDeviceNode> getDeviceNodes() {
        return deviceNodes;
    }

    public void replaceDevices(List<BluetoothDeviceNode> devices) {
        // devices must not be null, because size() is called on it before anything else runs.
        Logger.i("WearUI-DeviListAdapter", "addDevice method is excute,so size=" + devices.size());
        // Clearing before adding means that passing the list returned by getDeviceNodes leaves the
        // adapter empty, since the clear also empties the argument.
        deviceNodes.clear();
        deviceNodes.addAll(devices);
        // Without this call the list view keeps drawing the old rows and the old count.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return deviceNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, so the id for a given node changes whenever replaceDevices
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.tdwear_listitem_device, null);
            viewHolder.deviceNameView = (TextView) convertView.findViewById(R.id.device_name);
            // The holder is stored on the row so that a recycled convertView skips findViewById.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both values start empty, so a node without a BluetoothDevice shows an empty row.
        String deviceName = "";
        String deviceAddress = "";
        BluetoothDeviceNode deviceNode = deviceNodes.get(position);
        BluetoothDevice device = deviceNode.getDevice();
        if (device != null) {
            deviceName = device.getName();
            deviceAddress = device.getAddress();
            // 有名称时显示名称，否则显示地址
            if (!TextUtils.isEmpty(deviceName)) {
                // deviceAddress doubles as the display text. A named device shows its name; a
                // getName result of null or "" keeps the address, because TextUtils.isEmpty treats
                // both as empty.
                deviceAddress = deviceName;
            }
        }

        // 设置设备信息
        viewHolder.deviceNameView.setText(deviceAddress);
        return convertView;
    }

    public class ViewHolder {
        public TextView deviceNameView;
    }
}
