// Stands in for a minified library class (Kotlin IntRange).
package n3;

public final class c_2 extends a_2 {
    public c_2(int first, int last, int step) {
        super(first, last, step);
    }
}
