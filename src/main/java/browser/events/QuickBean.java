/*
 * Plain holder of a name, an intro, an integer tag and a vip flag.
 */
package browser.events;

public class QuickBean {
    String name;
    String intro;
    int tag;
    boolean vip;
}
