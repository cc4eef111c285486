/*
 * Orders Bluetooth devices with the wrapped comparator and breaks its ties by asking the activity
 * whether each device's address is authorised.
 */
package com.lorratia.fakegps;

import android.bluetooth.BluetoothDevice;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class AuthAwareDeviceComparator implements Comparator {
    public final ChainedComparator delegate;
    public final MainActivity activity;

    public AuthAwareDeviceComparator(ChainedComparator chainedComparator, MainActivity mainActivity) {
        this.delegate = chainedComparator;
        this.activity = mainActivity;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int compare = this.delegate.compare(obj, obj2);
        // The arguments are swapped in the tie-break, so an authed device (true) sorts before an
        // unauthed one (false); both elements must be BluetoothDevice or the casts throw.
        return compare != 0 ? compare : ComparisonsKt.compareValues(this.activity.isDeviceAuthed(((BluetoothDevice) obj2).getAddress()), this.activity.isDeviceAuthed(((BluetoothDevice) obj).getAddress()));
    }
}
