// Stands in for a minified library class (Kotlin comparisons helper).
package a0;

public final class l_2 {
    // compareValues: nulls first, two nulls are equal
    public static int h(Comparable a, Comparable b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        return a.compareTo(b);
    }
}
