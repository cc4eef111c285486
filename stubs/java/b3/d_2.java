// Stands in for a minified library class (Kotlin collections helper).
package b3;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class d_2 {
    // sortedWith: a new list, the source is left as it is
    public static List c0(Iterable iterable, Comparator comparator) {
        ArrayList list = new ArrayList();
        for (Object item : iterable) {
            list.add(item);
        }
        list.sort(comparator);
        return list;
    }
}
