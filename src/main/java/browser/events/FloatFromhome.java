/*
 * Public mutable holder of a url, a name, an Android Bundle and a status bar height.
 */
package browser.events;

import android.os.Bundle;

public class FloatFromhome {
    public String Url;
    public String Name;
    public Bundle bundle;
    public int mStatusBarHeight;
}
