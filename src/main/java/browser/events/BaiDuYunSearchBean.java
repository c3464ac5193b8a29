/*
 * Plain holder of an integer id plus name and url strings, with no behavior.
 */
package browser.events;

public class BaiDuYunSearchBean {
    int id;
    String name;
    String url;
}
