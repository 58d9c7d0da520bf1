/*
 * Renders one row per DeviceInfo, with a device image, a Bluetooth image, a name and a
 * connection-state label. State codes 1 and 2 both count as active. Active rows get the on images
 * and the connected name color; other rows get the off images and the disconnected color. The
 * image pair also depends on whether the raw device name contains a fixed watch substring.
 * replaceDevices swaps the whole list and notifies the view.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altania.tdcommonmodel.datatypes.DeviceInfo;
import com.altania.wear.R;

import log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
    /**
     * Kept for the drawable, color and string lookups made in getView.
     */
    public Context context;

    public ArrayList<DeviceInfo> devices;
    public LayoutInflater inflater;

    public ProductAdapter(Context context) {
        this.context = context;
        devices = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    public void replaceDevices(List<DeviceInfo> d) {
        // d must be non-null, because its size is read for the log before the copy.
        Logger.i("WearUI-ProductAdapter", "addDevice method is excute,so size=" + d.size());
        // Clearing and then adding copies d's elements into this adapter's own list, so later
        // changes to d do not show up here.
        devices.clear();
        devices.addAll(d);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions, not device identities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ProductViewHolder();
            convertView = inflater.inflate(R.layout.tdwear_product_item, null);
            viewHolder.productImageView = (ImageView) convertView.findViewById(R.id.product_img);
            viewHolder.bluetoothImageView = (ImageView) convertView.findViewById(R.id.bluetooth_img);
            viewHolder.productNameView = (TextView) convertView.findViewById(R.id.product_text);
            viewHolder.connectStateView = (TextView) convertView.findViewById(R.id.text_connect_state);
            // Storing the holder on the row lets recycled rows skip the four findViewById calls.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ProductViewHolder) convertView.getTag();
        }

        DeviceInfo device = devices.get(position);
        // A null entry sets nothing, leaving the row's views as they were inflated or recycled.
        if (device != null) {
            // 1: 正在连接, 2: 已连接
            int connectState = device.getDeviceConnectState();
            String deviceName = device.getDeviceName();

            // 设备名称不能为空串，若为空时，设备名称为设备标识
            if (TextUtils.isEmpty(deviceName)) {
                // This fallback affects only the displayed text. For example, a device with a null
                // name is shown by its identifier.
                deviceName = device.getDeviceIdentify();
            }

            // This test reads getDeviceName() again rather than the fallback, so a device shown by
            // its identifier takes the band images. The null check keeps contains from being
            // called on null.
            if (device.getDeviceName() != null && device.getDeviceName().contains("HUAWEI WATCH")) {
                // Any state other than 1 or 2, such as 0, falls through to the off images.
                if (connectState == 2 || connectState == 1) {
                    // Every branch sets both image views, so a recycled row never keeps the
                    // previous device's images.
                    viewHolder.productImageView.setImageDrawable(context.getDrawable(R.mipmap.watch_on));
                    viewHolder.bluetoothImageView.setImageDrawable(context.getDrawable(R.mipmap.bluetooth_on));
                } else {
                    viewHolder.productImageView.setImageDrawable(context.getDrawable(R.mipmap.watch_off));
                    viewHolder.bluetoothImageView.setImageDrawable(context.getDrawable(R.mipmap.bluetooth_off));
                }
            } else {
                if (connectState == 2 || connectState == 1) {
                    viewHolder.productImageView.setImageDrawable(context.getDrawable(R.mipmap.band_on));
                    viewHolder.bluetoothImageView.setImageDrawable(context.getDrawable(R.mipmap.bluetooth_on));
                } else {
                    viewHolder.productImageView.setImageDrawable(context.getDrawable(R.mipmap.band_off));
                    viewHolder.bluetoothImageView.setImageDrawable(context.getDrawable(R.mipmap.bluetooth_off));
                }
            }
            // 设置产品式样文本
            viewHolder.productNameView.setText(deviceName);

            // 正在连接或已连接时使用连接状态的名称颜色
            if (connectState == 2 || connectState == 1) {
                // For example, state 1 gives the on images, this name color and the connecting
                // label; state 0 gives the off images, the disconnected name color and the
                // interrupted label.
                viewHolder.productNameView.setTextColor(context.getColor(R.color.colorConProName));
            } else {
                viewHolder.productNameView.setTextColor(context.getColor(R.color.colorDisConProName));
            }

            // 设置设备连接状态
            if (connectState == 1) {
                // Both active states use the default label color; only the label text tells
                // connecting apart from connected.
                viewHolder.connectStateView.setText(context.getResources().getString(R.string.device_connect_onging));
                viewHolder.connectStateView.setTextColor(context.getColor(R.color.colorConDefault));
            } else if (connectState == 2) {
                viewHolder.connectStateView.setText(context.getResources().getString(R.string.device_connect_success));
                viewHolder.connectStateView.setTextColor(context.getColor(R.color.colorConDefault));
            } else {
                // Every state other than 1 or 2 gets the interrupted label, including unknown
                // codes.
                viewHolder.connectStateView.setText(context.getResources().getString(R.string.device_connect_interput));
                viewHolder.connectStateView.setTextColor(context.getColor(R.color.colorDisConProName));
            }
        }
        return convertView;
    }

    public class ProductViewHolder {
        public ImageView productImageView;
        public ImageView bluetoothImageView;
        public TextView productNameView;
        public TextView connectStateView;
    }
}
