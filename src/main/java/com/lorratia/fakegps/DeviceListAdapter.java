/*
 * Shows the Bluetooth devices that MainActivity collects, one row each, with each row's state read
 * live from the activity's address lists. MainActivity adds to devices, sorts it and calls
 * notifyDataSetChanged; binding only reads.
 */
package com.lorratia.fakegps;

import android.bluetooth.BluetoothDevice;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pgflyer.locationgps.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The found devices, in the order MainActivity sorts them. A row's button disconnects a connected
 * device and connects any other.
 */
public final class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {
    public final MainActivity activity;
    /**
     * MainActivity adds to this list and sorts it; the adapter itself never changes it.
     */
    public final List<BluetoothDevice> devices = new ArrayList<>();

    public DeviceListAdapter(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        BluetoothDevice device = this.devices.get(position);
        String address = device.getAddress();
        String name = device.getName();
        boolean connected = this.activity.isDeviceConnected(address);
        // Connecting wins over Authorised, which wins over Connected. For example, a device in
        // both address lists reads "Authorised", and one in neither shows nothing.
        String state = address.equals(this.activity.connectingAddress) ? "Connecting\u2026"
                : this.activity.isDeviceAuthed(address) ? "Authorised"
                : connected ? "Connected" : "";
        ((TextView) holder.itemView.findViewById(R.id.tvDeviceName)).setText(name == null ? "Unknown" : name);
        ((TextView) holder.itemView.findViewById(R.id.tvDeviceAddress)).setText(address);
        ((TextView) holder.itemView.findViewById(R.id.tvDeviceState)).setText(state);
        Button button = holder.itemView.findViewById(R.id.btnDeviceConnect);
        // The button follows only the connected flag, so a row that is still connecting reads
        // "Connect".
        button.setText(connected ? "Disconnect" : "Connect");
        // Each bind makes a new listener that holds the flag as it is now, so rows must be bound
        // again after any state change; MainActivity's notifyDataSetChanged calls do that.
        button.setOnClickListener(new BluetoothConnectClickListener(connected, this.activity, device, this));
    }

    @Override
    public int getItemCount() {
        return this.devices.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
