package com.lorratia.fakegps;

import android.bluetooth.BluetoothDevice;
import android.view.View;
import android.widget.Toast;

import com.lorratia.cjson.PickPack;

import kotlin.jvm.internal.Intrinsics;

/**
 * Row click handler for one Bluetooth device. A true connected flag makes the click disconnect; a
 * false flag starts connectBleDevice with callback passed through.
 */
public final class BluetoothConnectClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final BluetoothDevice device;
    public final boolean connected;
    public final DeviceListAdapter callback;

    public BluetoothConnectClickListener(boolean connected, MainActivity mainActivity, BluetoothDevice bluetoothDevice, DeviceListAdapter deviceListAdapter) {
        this.connected = connected;
        this.activity = mainActivity;
        this.device = bluetoothDevice;
        this.callback = deviceListAdapter;
    }

    @Override
    public final void onClick(View view) {
        boolean connected = this.connected;
        MainActivity mainActivity = this.activity;
        BluetoothDevice bluetoothDevice = this.device;
        // A connected device is disconnected, otherwise a connection is started
        if (connected) {
            PickPack pickPack = mainActivity.sdk;
            if (pickPack != null) {
                pickPack.disconnect(bluetoothDevice.getAddress());
                String name = bluetoothDevice.getName();
                // getName can return null, so the toast falls back to the device address.
                Toast.makeText(mainActivity, "Disconnecting " + (name == null ? bluetoothDevice.getAddress() : name), Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only when sdk is null: throws UninitializedPropertyAccessException.
            Intrinsics.throwUninitializedPropertyAccessException("sdk");
            throw null;
        }
        mainActivity.connectBleDevice(bluetoothDevice, this.callback);
    }
}
