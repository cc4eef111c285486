// Stands in for a minified library class (Kotlin empty list).
package b3;

import java.util.Collections;
import java.util.List;

public final class l_2 {
    public static final List a = Collections.emptyList();
}
