/*
 * Carries one toshow flag, package-private and false by default.
 */
package browser.events;

public class UpdateLOGOEvent {
    boolean toshow;
}
