/*
 * Holds a host string paired with a key string, with no behavior.
 */
package browser.utils;

public class AdBean {
    String host;
    String key;
}
