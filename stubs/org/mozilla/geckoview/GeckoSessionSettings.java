// Stand-in for GeckoView's GeckoSessionSettings (Mozilla GeckoView, not served): plain session options.
package org.mozilla.geckoview;

public class GeckoSessionSettings {
    public static final int USER_AGENT_MODE_MOBILE = 0;
    public static final int USER_AGENT_MODE_DESKTOP = 1;
    public static final int VIEWPORT_MODE_MOBILE = 0;
    public static final int VIEWPORT_MODE_DESKTOP = 1;

    private boolean privateMode;
    private boolean suspendMediaWhenInactive;
    private boolean useTrackingProtection;
    private int viewportMode;
    private int userAgentMode;
    private String userAgentOverride;
    private String contextId;

    public void setSuspendMediaWhenInactive(boolean value) {
        suspendMediaWhenInactive = value;
    }

    public void setUseTrackingProtection(boolean value) {
        useTrackingProtection = value;
    }

    public void setUserAgentMode(int value) {
        userAgentMode = value;
    }

    public String getUserAgentOverride() {
        return userAgentOverride;
    }

    public void setUserAgentOverride(String value) {
        userAgentOverride = value;
    }

    public int getViewportMode() {
        return viewportMode;
    }

    public void setViewportMode(int value) {
        viewportMode = value;
    }

    public static class Builder {
        private final GeckoSessionSettings s = new GeckoSessionSettings();

        public Builder usePrivateMode(boolean value) {
            s.privateMode = value;
            return this;
        }

        public Builder suspendMediaWhenInactive(boolean value) {
            s.suspendMediaWhenInactive = value;
            return this;
        }

        public Builder useTrackingProtection(boolean value) {
            s.useTrackingProtection = value;
            return this;
        }

        public Builder viewportMode(int value) {
            s.viewportMode = value;
            return this;
        }

        public Builder userAgentMode(int value) {
            s.userAgentMode = value;
            return this;
        }

        public Builder userAgentOverride(String value) {
            s.userAgentOverride = value;
            return this;
        }

        public Builder contextId(String value) {
            s.contextId = value;
            return this;
        }

        public GeckoSessionSettings build() {
            return s;
        }
    }
}
