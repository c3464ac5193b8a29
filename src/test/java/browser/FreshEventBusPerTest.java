package browser;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

/**
 * Each test starts on a new default EventBus. Robolectric clears the main looper between tests, so
 * a main-thread post that an earlier test left undelivered would keep the old bus waiting for it
 * and hold back every later post from another thread.
 */
public class FreshEventBusPerTest implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
