// Stands in for a minified library class (Kotlin IntProgression).
package n3;

public class a_2 {
    // The last element the progression reaches, e.g. (0, 359, 10) gives 350.
    public final int b;

    public a_2(int first, int last, int step) {
        if (step > 0) {
            this.b = first >= last ? last : last - Math.floorMod(Math.floorMod(last, step) - Math.floorMod(first, step), step);
        } else {
            this.b = first <= last ? last : last + Math.floorMod(Math.floorMod(first, -step) - Math.floorMod(last, -step), -step);
        }
    }
}
