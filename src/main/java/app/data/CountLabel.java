/*
 * Pairs a text label with an integer count, which can be read through getters but has no setters.
 */
package app.data;

public class CountLabel {
    String label;
    int count;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }
}
