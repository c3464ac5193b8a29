// Stand-in for GeckoView's WebExtension (Mozilla GeckoView, not served): an installed extension's id, location and metadata;
// no extension code runs, so ports and actions carry nothing.
package org.mozilla.geckoview;

import org.json.JSONObject;

public class WebExtension {
    public final String id;
    public final String location;
    public final boolean isBuiltIn;
    public final MetaData metaData = new MetaData();

    WebExtension(String id, String location) {
        this.id = id;
        this.location = location;
        this.isBuiltIn = location.startsWith("resource://");
        metaData.name = id;
    }

    // the callers also name the enable sources here
    public static class EnableSource extends WebExtensionController.EnableSource {
    }

    public static class MetaData {
        public String name;
        public String description;
        public String version = "1.0";
        public String creatorName;
        public String homepageUrl;
        public String optionsPageUrl;
        public boolean enabled = true;
        public boolean allowedInPrivateBrowsing;
        public String[] permissions = new String[0];
        public Image icon = new Image();
    }

    public static class Action {
        public String title;
        public String badgeText;
        public Image icon;
        public Boolean enabled;

        public void click() {
        }

        // fields left unset here are taken from the default action
        public Action withDefault(Action defaultValue) {
            if (defaultValue == null) {
                return this;
            }
            Action a = new Action();
            a.title = title != null ? title : defaultValue.title;
            a.badgeText = badgeText != null ? badgeText : defaultValue.badgeText;
            a.icon = icon != null ? icon : defaultValue.icon;
            a.enabled = enabled != null ? enabled : defaultValue.enabled;
            return a;
        }
    }

    public static class Port {
        private PortDelegate delegate;

        public void setDelegate(PortDelegate delegate) {
            this.delegate = delegate;
        }

        public void postMessage(JSONObject message) {
        }

        public void disconnect() {
            if (delegate != null) {
                delegate.onDisconnect(this);
            }
        }
    }

    public static class MessageSender {
    }

    public static class CreateTabDetails {
    }

    public static class UpdateTabDetails {
    }

    public interface PortDelegate {
        default void onPortMessage(Object message, Port port) {
        }

        default void onDisconnect(Port port) {
        }
    }

    public interface MessageDelegate {
        default GeckoResult<Object> onMessage(String nativeApp, Object message, MessageSender sender) {
            return null;
        }

        default void onConnect(Port port) {
        }
    }

    public interface ActionDelegate {
        default void onBrowserAction(WebExtension extension, GeckoSession session, Action action) {
        }

        default void onPageAction(WebExtension extension, GeckoSession session, Action action) {
        }

        default GeckoResult<GeckoSession> onTogglePopup(WebExtension extension, Action action) {
            return null;
        }

        default GeckoResult<GeckoSession> onOpenPopup(WebExtension extension, Action action) {
            return null;
        }
    }

    public interface TabDelegate {
        default GeckoResult<GeckoSession> onNewTab(WebExtension source, CreateTabDetails createDetails) {
            return null;
        }
    }

    public interface SessionTabDelegate {
        default GeckoResult<AllowOrDeny> onCloseTab(WebExtension source, GeckoSession session) {
            return GeckoResult.deny();
        }

        default GeckoResult<AllowOrDeny> onUpdateTab(WebExtension extension, GeckoSession session, UpdateTabDetails updateDetails) {
            return GeckoResult.deny();
        }
    }

    // per-session extension delegates; kept, but no extension ever calls them
    public static class SessionController {
        public void setMessageDelegate(WebExtension extension, MessageDelegate delegate, String nativeApp) {
        }

        public void setActionDelegate(WebExtension extension, ActionDelegate delegate) {
        }

        public void setTabDelegate(WebExtension extension, SessionTabDelegate delegate) {
        }
    }
}
