// Stand-in for GeckoView's WebExtensionController (Mozilla GeckoView, not served): keeps the list of extensions
// installed from the files/URLs given; the id is the file name without its extension, name, version and
// gecko id come from the package's manifest.json when a local zip package (xpi/crx) is given.
package org.mozilla.geckoview;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WebExtensionController {
    public static class EnableSource {
        public static final int USER = 1;
    }

    public interface PromptDelegate {
        default GeckoResult<AllowOrDeny> onInstallPrompt(WebExtension extension) {
            return null;
        }

        default GeckoResult<AllowOrDeny> onUpdatePrompt(WebExtension currentlyInstalled, WebExtension updatedExtension,
                                                        String[] newPermissions, String[] newOrigins) {
            return null;
        }
    }

    public interface DebuggerDelegate {
        default void onExtensionListUpdated() {
        }
    }

    private final List<WebExtension> installed = new ArrayList<>();

    public synchronized GeckoResult<WebExtension> install(String uri) {
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        int q = name.indexOf('?');
        if (q >= 0) {
            name = name.substring(0, q);
        }
        int dot = name.lastIndexOf('.');
        if (dot > 0 && name.length() - dot <= 4) {
            name = name.substring(0, dot);
        }
        if (name.isEmpty()) {
            GeckoResult<WebExtension> r = new GeckoResult<>();
            r.completeExceptionally(new IllegalArgumentException("no extension name in " + uri));
            return r;
        }
        JSONObject manifest = null;
        if (uri.startsWith("file://")) {
            try (ZipFile zip = new ZipFile(new File(uri.substring(7)))) {
                ZipEntry entry = zip.getEntry("manifest.json");
                try (InputStream in = zip.getInputStream(entry)) {
                    manifest = new JSONObject(new String(in.readAllBytes(), "UTF-8"));
                }
            } catch (Exception e) {
                GeckoResult<WebExtension> r = new GeckoResult<>();
                r.completeExceptionally(new IllegalArgumentException("not an extension package: " + uri));
                return r;
            }
            JSONObject gecko = manifest.optJSONObject("browser_specific_settings");
            gecko = gecko == null ? null : gecko.optJSONObject("gecko");
            if (gecko != null && gecko.has("id")) {
                name = gecko.optString("id");
            }
        }
        WebExtension ext = new WebExtension(name, uri);
        if (manifest != null) {
            ext.metaData.name = manifest.optString("name", name);
            ext.metaData.version = manifest.optString("version", "1.0");
            ext.metaData.description = manifest.optString("description", null);
        }
        remove(name);
        installed.add(ext);
        return GeckoResult.fromValue(ext);
    }

    public synchronized GeckoResult<List<WebExtension>> list() {
        return GeckoResult.fromValue(new ArrayList<>(installed));
    }

    public synchronized GeckoResult<Void> uninstall(WebExtension extension) {
        remove(extension.id);
        return GeckoResult.fromValue(null);
    }

    private void remove(String id) {
        for (int i = installed.size() - 1; i >= 0; i--) {
            if (installed.get(i).id.equals(id)) {
                installed.remove(i);
            }
        }
    }

    public GeckoResult<WebExtension> enable(WebExtension extension, int source) {
        extension.metaData.enabled = true;
        return GeckoResult.fromValue(extension);
    }

    public GeckoResult<WebExtension> disable(WebExtension extension, int source) {
        extension.metaData.enabled = false;
        return GeckoResult.fromValue(extension);
    }

    // no update source is known, so there is never a newer version
    public GeckoResult<WebExtension> update(WebExtension extension) {
        return GeckoResult.fromValue(null);
    }

    public GeckoResult<WebExtension> setAllowedInPrivateBrowsing(WebExtension extension, boolean allowed) {
        extension.metaData.allowedInPrivateBrowsing = allowed;
        return GeckoResult.fromValue(extension);
    }

    public void setTabActive(GeckoSession session, boolean active) {
    }
}
