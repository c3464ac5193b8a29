/*
 * Pairs an integer key code with its Android KeyEvent, both package-private.
 */
package browser.events;

import android.view.KeyEvent;

public class KeyDownEvent {
    int keyCode;
    KeyEvent event;
}
