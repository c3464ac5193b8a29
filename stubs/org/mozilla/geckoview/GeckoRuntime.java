// Stand-in for GeckoView's GeckoRuntime (Mozilla GeckoView, not served): holds settings and the controllers, runs no engine.
package org.mozilla.geckoview;

import android.content.Context;

public class GeckoRuntime {
    private final GeckoRuntimeSettings settings;
    private final WebExtensionController extensions = new WebExtensionController();
    private final StorageController storage = new StorageController();
    private Autocomplete.StorageDelegate autocompleteStorage;

    private GeckoRuntime(GeckoRuntimeSettings settings) {
        this.settings = settings;
    }

    public static GeckoRuntime create(Context context, GeckoRuntimeSettings settings) {
        return new GeckoRuntime(settings);
    }

    public GeckoRuntimeSettings getSettings() {
        return settings;
    }

    public WebExtensionController getWebExtensionController() {
        return extensions;
    }

    public StorageController getStorageController() {
        return storage;
    }

    public void setAutocompleteStorageDelegate(Autocomplete.StorageDelegate delegate) {
        autocompleteStorage = delegate;
    }

    public Autocomplete.StorageDelegate getAutocompleteStorageDelegate() {
        return autocompleteStorage;
    }
}
