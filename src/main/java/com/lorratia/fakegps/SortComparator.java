/*
 * Comparators selected by kind. Kinds 0 and 1 put pinned favorites or routes ahead of unpinned
 * ones, and kind 2 orders views by top edge. Kind 5 uses the objects' natural order, and any other
 * kind orders views by Z, highest first. Kinds 0 and 1 return 0 within a pin group, so a wrapping
 * comparator decides the order inside each group.
 */
package com.lorratia.fakegps;

import android.view.View;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class SortComparator implements Comparator {

    public final int kind;

    public SortComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int result;
        switch (kind) {
            case 0:
                // Swapped arguments make pinned sort first: a pinned obj against an unpinned obj2
                // gives compareValues(false, true), which is negative.
                return ComparisonsKt.compareValues(Boolean.valueOf(((FavoriteLocation) obj2).isPinned()), Boolean.valueOf(((FavoriteLocation) obj).isPinned()));
            case 1:
                return ComparisonsKt.compareValues(Boolean.valueOf(((GpxRoute) obj2).isPinned), Boolean.valueOf(((GpxRoute) obj).isPinned));
            case 2:
                View view = (View) obj;
                View view2 = (View) obj2;
                // A view whose top is 50 pixels above the other's yields -50, so the higher view
                // comes first.
                return view.getTop() - view2.getTop();
            case 5:
                return ((Comparable) obj).compareTo((Comparable) obj2);
            default:
                View view3 = (View) obj;
                View view4 = (View) obj2;
                float firstValue = view3.getZ();
                float secondValue = view4.getZ();
                // Larger Z values come first. A NaN compares as equal to everything.
                if (firstValue > secondValue) {
                    result = -1;
                } else if (firstValue < secondValue) {
                    result = 1;
                } else {
                    result = 0;
                }
                return result;
        }
    }
}
