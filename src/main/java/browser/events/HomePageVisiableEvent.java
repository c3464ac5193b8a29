/*
 * Wraps one package-private visiable flag, which only this package can read.
 */
package browser.events;

public class HomePageVisiableEvent {
    boolean visiable;
}
