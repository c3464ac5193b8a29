/*
 * Has no fields or methods, so an instance carries nothing but its type.
 */
package browser.events;

public class ReSetAdChanged {
}
