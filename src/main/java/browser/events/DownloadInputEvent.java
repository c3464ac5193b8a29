/*
 * Carries a single package-private url string, with no constructor or accessors.
 */
package browser.events;

public class DownloadInputEvent {
    String url;
}
