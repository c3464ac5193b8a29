// Stand-in for GeckoView's Autocomplete (Mozilla GeckoView, not served): login entries and the storage delegate.
package org.mozilla.geckoview;

public class Autocomplete {
    public static class LoginEntry {
        public String guid;
        public String origin;
        public String formActionOrigin;
        public String username;
        public String password;

        public static class Builder {
            private final LoginEntry e = new LoginEntry();

            public Builder guid(String v) {
                e.guid = v;
                return this;
            }

            public Builder origin(String v) {
                e.origin = v;
                return this;
            }

            public Builder formActionOrigin(String v) {
                e.formActionOrigin = v;
                return this;
            }

            public Builder username(String v) {
                e.username = v;
                return this;
            }

            public Builder password(String v) {
                e.password = v;
                return this;
            }

            public LoginEntry build() {
                return e;
            }
        }
    }

    public static class LoginSaveOption {
        public LoginEntry value;
    }

    public static class LoginSelectOption {
        public LoginEntry value;
    }

    public interface StorageDelegate {
        default GeckoResult<LoginEntry[]> onLoginFetch() {
            return null;
        }

        default GeckoResult<LoginEntry[]> onLoginFetch(String domain) {
            return null;
        }

        default void onLoginSave(LoginEntry login) {
        }

        default void onLoginUsed(LoginEntry login, int usedFields) {
        }
    }
}
