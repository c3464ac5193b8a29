/*
 * Holds one package-private boolean named hengping, with no methods or constructor.
 */
package browser.events;

public class MConfigurationChanged2 {
    boolean hengping;
}
