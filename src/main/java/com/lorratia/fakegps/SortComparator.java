package com.lorratia.fakegps;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Comparator;
import java.util.WeakHashMap;

/**
 * Raw Comparator. Each kind expects its own element type, and mixing in others throws
 * ClassCastException.
 */
public final class SortComparator implements Comparator {

    public final int kind;

    public SortComparator(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int result;
        switch (kind) {
            case 0:
                // obj2 is passed before obj, which reverses the order the call gives for the pair.
                return a0.l_2.h(Boolean.valueOf(((FavoriteLocation) obj2).isPinned()), Boolean.valueOf(((FavoriteLocation) obj).isPinned()));
            case 1:
                return a0.l_2.h(Boolean.valueOf(((GpxRoute) obj2).isPinned), Boolean.valueOf(((GpxRoute) obj).isPinned));
            case 2:
                View view = (View) obj;
                View view2 = (View) obj2;
                // Subtraction is fine because view top positions stay far from int limits.
                return view.getTop() - view2.getTop();
            case 3:
                f1.o_2 entry = (f1.o_2) obj;
                f1.o_2 entry2 = (f1.o_2) obj2;
                RecyclerView recyclerView = entry.d;
                // entries without a view go last, flagged ones first, then by b descending and c ascending
                if ((recyclerView == null) != (entry2.d == null)) {
                    if (recyclerView != null) {
                        return -1;
                    }
                } else if (entry.a != entry2.a) {
                    return entry.a ? -1 : 1;
                } else {
                    // b is taken from entry2 minus entry, so larger b sorts first. Very large
                    // values of opposite sign could overflow.
                    int i2 = entry2.b - entry.b;
                    if (i2 != 0) {
                        return i2;
                    }
                    int i3 = entry.c - entry2.c;
                    if (i3 != 0) {
                        return i3;
                    }
                    return 0;
                }
                return 1;
            case 4:
                t.i_2 first = (t.i_2) obj;
                t.i_2 second = (t.i_2) obj2;
                return first.b - second.b;
            case 5:
                // Natural ordering. Elements that are not Comparable throw ClassCastException.
                return ((Comparable) obj).compareTo((Comparable) obj2);
            default:
                View view3 = (View) obj;
                View view4 = (View) obj2;
                // touches the view helper class so it is initialized before use
                WeakHashMap viewMap = l0.r0_2.a;
                float firstValue = l0.g0.m(view3);
                float secondValue = l0.g0.m(view4);
                // Larger m values come first. A NaN compares as equal to everything.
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
