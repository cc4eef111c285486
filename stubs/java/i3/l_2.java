// Stands in for a minified library class (Kotlin Function1).
package i3;

public interface l_2 {
    Object c(Object obj);
}
