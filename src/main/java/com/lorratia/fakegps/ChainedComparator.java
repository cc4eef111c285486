/*
 * Comparators for favorites, routes, Bluetooth devices and toggle-group buttons, picked by kind at
 * construction. base holds whatever the chosen case needs and is cast to the expected type only
 * when compare runs. Kinds 0 and 1 first ask a SortComparator and break ties by time, newest
 * first. Kind 2 ranks connected devices ahead of others. Kind 3 breaks ties by device name and
 * kind 4 by address, so a kind 4 instance can wrap another ChainedComparator to add a last
 * tiebreak. Any other kind orders MaterialButtons by checked state, then pressed state, then
 * position in their group.
 */
package com.lorratia.fakegps;

import android.bluetooth.BluetoothDevice;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class ChainedComparator implements Comparator {

    public final int kind;
    /**
     * A base of the wrong type for the kind is not caught here; it fails with ClassCastException
     * on the first compare.
     */
    public final Object base;

    public ChainedComparator(int kind, Object base) {
        this.kind = kind;
        this.base = base;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int result;
        switch (kind) {
            case 0: {
                int compare = ((SortComparator) this.base).compare(obj, obj2);
                if (compare != 0) {
                    return compare;
                }
                // Arguments are swapped, so the larger timestamp sorts first: with obj at 200 and
                // obj2 at 100, compareValues(100, 200) is negative and obj comes first.
                return ComparisonsKt.compareValues(Long.valueOf(((FavoriteLocation) obj2).getTimestamp()), Long.valueOf(((FavoriteLocation) obj).getTimestamp()));
            }
            case 1: {
                int compare = ((SortComparator) this.base).compare(obj, obj2);
                if (compare != 0) {
                    return compare;
                }
                return ComparisonsKt.compareValues(Long.valueOf(((GpxRoute) obj2).importedAtMillis), Long.valueOf(((GpxRoute) obj).importedAtMillis));
            }
            case 2:
                // Swapped arguments make true sort before false: a connected obj against an
                // unconnected obj2 gives compareValues(false, true), which is negative.
                // isDeviceConnected runs once per device on every comparison.
                return ComparisonsKt.compareValues(Boolean.valueOf(((MainActivity) this.base).isDeviceConnected(((BluetoothDevice) obj2).getAddress())), Boolean.valueOf(((MainActivity) this.base).isDeviceConnected(((BluetoothDevice) obj).getAddress())));
            case 3: {
                int compare = ((AuthAwareDeviceComparator) this.base).compare(obj, obj2);
                if (compare == 0) {
                    String name = ((BluetoothDevice) obj).getName();
                    if (name == null) {
                        // A null name is compared as the literal text Unknown, so such devices
                        // sort among the names by that text rather than first or last.
                        name = "Unknown";
                    }
                    String name2 = ((BluetoothDevice) obj2).getName();
                    if (name2 == null) {
                        name2 = "Unknown";
                    }
                    return ComparisonsKt.compareValues(name, name2);
                }
                return compare;
            }
            case 4: {
                int compare = ((ChainedComparator) this.base).compare(obj, obj2);
                if (compare == 0) {
                    // Kotlin's compareValues treats a null address as smaller than any non-null
                    // one.
                    return ComparisonsKt.compareValues(((BluetoothDevice) obj).getAddress(), ((BluetoothDevice) obj2).getAddress());
                }
                return compare;
            }
            default:
                MaterialButton materialButton = (MaterialButton) obj;
                MaterialButton materialButton2 = (MaterialButton) obj2;
                MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) this.base;
                // Boolean.compareTo puts false before true, so unchecked buttons sort first.
                Boolean firstFlag = Boolean.valueOf(materialButton.isChecked());
                Boolean secondFlag = Boolean.valueOf(materialButton2.isChecked());
                int compareTo = firstFlag.compareTo(secondFlag);
                if (compareTo != 0) {
                    result = compareTo;
                } else {
                    // The pressed state is consulted only when the checked state ties.
                    Boolean firstPressed = Boolean.valueOf(materialButton.isPressed());
                    Boolean secondPressed = Boolean.valueOf(materialButton2.isPressed());
                    int compareTo2 = firstPressed.compareTo(secondPressed);
                    if (compareTo2 != 0) {
                        result = compareTo2;
                    } else {
                        // indexOfChild gives -1 for a button that is not a child of the group, so
                        // such a button sorts before every child when checked and pressed states
                        // tie.
                        Integer firstIndex = Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton));
                        Integer secondIndex = Integer.valueOf(materialButtonToggleGroup.indexOfChild(materialButton2));
                        result = firstIndex.compareTo(secondIndex);
                    }
                }
                return result;
        }
    }
}
