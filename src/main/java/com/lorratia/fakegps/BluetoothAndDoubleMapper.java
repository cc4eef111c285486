package com.lorratia.fakegps;

import android.bluetooth.BluetoothDevice;

import kotlin.jvm.functions.Function1;

/**
 * One-argument function. Mode 0 expects a BluetoothDevice for filterBleDevice. Any other mode
 * expects a Double, which is unboxed before onJoystickAngleChanged; a null there throws
 * NullPointerException.
 */
public final class BluetoothAndDoubleMapper implements Function1 {
    public final int mode;
    public final MainActivity activity;

    public BluetoothAndDoubleMapper(MainActivity mainActivity, int mode) {
        this.mode = mode;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.mode) {
            case 0:
                return MainActivity.filterBleDevice(this.activity, (BluetoothDevice) obj);
            default: {
                double doubleValue = (Double) obj;
                return MainActivity.onJoystickAngleChanged(this.activity, doubleValue);
            }
        }
    }
}
