/*
 * Carries one package-private show flag, which is false until it is set.
 */
package browser.events;

public class ProgressdialogEvent {
    boolean show;
}
