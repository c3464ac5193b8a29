/*
 * Holds two integers, color and fontcolor, both package-private.
 */
package browser.events;

public class UpdateFontsCOLOREvent {
    int color;
    int fontcolor;
}
