/*
 * Holds a single integer color field, with no accessors.
 */
package browser.events;

public class UpdateColorNoBgEvent {
    int color;
}
