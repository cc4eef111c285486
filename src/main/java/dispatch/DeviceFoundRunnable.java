package dispatch;

import android.bluetooth.BluetoothDevice;

import com.lorratia.cjson.PickPack;

/**
 * Reports a found device to PickPack on the thread that runs it.
 */
public final class DeviceFoundRunnable implements Runnable {
    public final int kind;
    public final PickPack owner;
    public final BluetoothDevice device;

    public DeviceFoundRunnable(PickPack owner, int kind, BluetoothDevice device) {
        this.kind = kind;
        this.owner = owner;
        this.device = device;
    }

    public final void run() {
        PickPack.runDeviceFound(this.owner, this.device);
    }
}
