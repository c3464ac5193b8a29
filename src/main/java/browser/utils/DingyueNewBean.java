/*
 * Holds an entry's int id plus name, url, after, time, origin and content strings.
 */
package browser.utils;

public class DingyueNewBean {
    int id;
    String name;
    String url;
    String after;
    String time;
    String origin;
    String content;
}
