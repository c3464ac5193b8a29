/*
 * Declares a store that accepts local tab data and returns all ClientRemoteTabs. It also registers
 * with a sync manager, closes, and hands out a RemoteCommandStore or TabsBridgedEngine. COMPANION
 * exposes a stateless nested singleton.
 */
package mozilla.appservices.remotetabs;

import java.util.List;

public interface TabsStoreInterface {
    void setLocalTabsInfo(LocalTabsInfo localTabs);

    void setLocalTabs(List<RemoteTabRecord> remoteTabs);

    void registerWithSyncManager();

    List<ClientRemoteTabs> getAll();

    void closeConnection();

    RemoteCommandStore newRemoteCommandStore();

    TabsBridgedEngine bridgedEngine();

    public static final Companion COMPANION = Companion.$$INSTANCE;
final class Companion {
static final Companion $$INSTANCE = new Companion();
    private Companion(){}
}
}
