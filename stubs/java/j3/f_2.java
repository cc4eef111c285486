// Stands in for a minified library class (Kotlin Intrinsics).
package j3;

public final class f_2 {
    // areEqual
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    // checkNotNullExpressionValue
    public static void d(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }

    // checkNotNullParameter
    public static void e(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: parameter " + name);
        }
    }

    // throwUninitializedPropertyAccessException
    public static void g(String name) {
        throw new RuntimeException("lateinit property " + name + " has not been initialized");
    }
}
