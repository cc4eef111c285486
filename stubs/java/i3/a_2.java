// Stands in for a minified library class (Kotlin Function0).
package i3;

public interface a_2 {
    Object a();
}
