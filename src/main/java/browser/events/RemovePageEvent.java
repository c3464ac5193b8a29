/*
 * Carries one integer pos, package-private and zero until it is assigned.
 */
package browser.events;

public class RemovePageEvent {
    int pos;
}
