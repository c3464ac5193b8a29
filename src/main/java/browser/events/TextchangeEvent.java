/*
 * Carries a single url string, visible only inside this package.
 */
package browser.events;

public class TextchangeEvent {
    String url;
}
