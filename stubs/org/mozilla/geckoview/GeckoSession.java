// Stand-in for GeckoView's GeckoSession (Mozilla GeckoView, not served): keeps its delegates and a simple history,
// and tells the delegates what a page load and a login form would; nothing is fetched or rendered.
package org.mozilla.geckoview;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GeckoSession {
    public static final int PRIORITY_DEFAULT = 0;
    public static final int PRIORITY_HIGH = 1;

    private final GeckoSessionSettings settings;
    private GeckoRuntime runtime;
    private SessionState history = new SessionState();
    private final SessionFinder finder = new SessionFinder();
    private final SessionAccessibility accessibility = new SessionAccessibility();
    private final WebExtension.SessionController extensionController = new WebExtension.SessionController();
    private ContentDelegate contentDelegate;
    private NavigationDelegate navigationDelegate;
    private ProgressDelegate progressDelegate;
    private PermissionDelegate permissionDelegate;
    private PromptDelegate promptDelegate;
    private SelectionActionDelegate selectionActionDelegate;
    private HistoryDelegate historyDelegate;
    private ScrollDelegate scrollDelegate;
    private MediaDelegate mediaDelegate;
    private PrintDelegate printDelegate;
    private MediaSession.Delegate mediaSessionDelegate;
    private ContentBlocking.Delegate contentBlockingDelegate;

    public GeckoSession(GeckoSessionSettings settings) {
        this.settings = settings != null ? settings : new GeckoSessionSettings();
    }

    public static String getDefaultUserAgent() {
        return "Mozilla/5.0 (Android 14; Mobile; rv:124.0) Gecko/124.0 Firefox/124.0";
    }

    public void open(GeckoRuntime runtime) {
        this.runtime = runtime;
    }

    public boolean isOpen() {
        return runtime != null;
    }

    public void close() {
        runtime = null;
    }

    public GeckoSessionSettings getSettings() {
        return settings;
    }

    public void loadUri(String uri) {
        while (history.size() > history.index + 1) {
            history.remove(history.size() - 1);
        }
        history.add(new HistoryDelegate.HistoryItem(uri));
        history.index = history.size() - 1;
        showPage();
    }

    public void load(Loader loader) {
        loadUri(loader.uri);
    }

    public void reload() {
        if (!history.isEmpty()) {
            showPage();
        }
    }

    public void stop() {
    }

    public void goBack() {
        if (history.index > 0) {
            history.index--;
            showPage();
        }
    }

    public void goForward() {
        if (history.index < history.size() - 1) {
            history.index++;
            showPage();
        }
    }

    public void restoreState(SessionState state) {
        history = state;
        if (!state.isEmpty()) {
            showPage();
        }
    }

    // reports a load of the current history entry to the delegates
    private void showPage() {
        String url = history.get(history.index).getUri();
        if (navigationDelegate != null) {
            navigationDelegate.onLocationChange(this, url, new ArrayList<>());
            navigationDelegate.onCanGoBack(this, history.index > 0);
            navigationDelegate.onCanGoForward(this, history.index < history.size() - 1);
        }
        if (progressDelegate != null) {
            progressDelegate.onPageStart(this, url);
            progressDelegate.onProgressChange(this, 100);
        }
        if (contentDelegate != null) {
            contentDelegate.onTitleChange(this, url);
        }
        if (historyDelegate != null) {
            historyDelegate.onHistoryStateChange(this, history);
        }
        if (progressDelegate != null) {
            progressDelegate.onSessionStateChange(this, history);
            progressDelegate.onPageStop(this, true);
        }
    }

    // The page sent a login form: the prompt delegate is asked, a save it confirms goes to the
    // runtime's storage delegate.
    public void submitLogin(Autocomplete.LoginEntry login) {
        PromptDelegate.AutocompleteRequest<Autocomplete.LoginSaveOption> request = new PromptDelegate.AutocompleteRequest<>();
        request.options = new Autocomplete.LoginSaveOption[]{new Autocomplete.LoginSaveOption()};
        request.options[0].value = login;
        GeckoResult<PromptDelegate.PromptResponse> r = promptDelegate == null ? null : promptDelegate.onLoginSave(this, request);
        if (r != null) {
            r.accept(response -> {
                if (response.value instanceof Autocomplete.LoginSaveOption && storage() != null) {
                    storage().onLoginSave(((Autocomplete.LoginSaveOption) response.value).value);
                }
            });
        }
    }

    // A login field of the page got focus: the storage delegate's logins for the page's host are
    // offered through the prompt delegate (on the main thread); the result is the login filled in,
    // null when none is.
    public GeckoResult<Autocomplete.LoginEntry> focusLoginField() {
        GeckoResult<Autocomplete.LoginEntry> filled = new GeckoResult<>();
        GeckoResult<Autocomplete.LoginEntry[]> fetched = storage() == null || history.isEmpty() ? null
                : storage().onLoginFetch(Uri.parse(history.get(history.index).getUri()).getHost());
        if (fetched == null) {
            filled.complete(null);
            return filled;
        }
        fetched.accept(logins -> new Handler(Looper.getMainLooper()).post(() -> {
            PromptDelegate.AutocompleteRequest<Autocomplete.LoginSelectOption> request = new PromptDelegate.AutocompleteRequest<>();
            request.options = new Autocomplete.LoginSelectOption[logins == null ? 0 : logins.length];
            for (int i = 0; i < request.options.length; i++) {
                request.options[i] = new Autocomplete.LoginSelectOption();
                request.options[i].value = logins[i];
            }
            GeckoResult<PromptDelegate.PromptResponse> r = request.options.length == 0 || promptDelegate == null
                    ? null : promptDelegate.onLoginSelect(this, request);
            if (r == null) {
                filled.complete(null);
                return;
            }
            r.accept(response -> filled.complete(response.value instanceof Autocomplete.LoginSelectOption
                    ? ((Autocomplete.LoginSelectOption) response.value).value : null));
        }));
        return filled;
    }

    private Autocomplete.StorageDelegate storage() {
        return runtime == null ? null : runtime.getAutocompleteStorageDelegate();
    }

    public void setActive(boolean active) {
    }

    public void setPriorityHint(int priorityHint) {
    }

    public void exitFullScreen() {
        if (contentDelegate != null) {
            contentDelegate.onFullScreen(this, false);
        }
    }

    // No engine renders the page: the PDF is one page holding the current address as text.
    public GeckoResult<InputStream> saveAsPdf() {
        GeckoResult<InputStream> r = new GeckoResult<>();
        if (history.isEmpty()) {
            r.completeExceptionally(new IllegalStateException("no page loaded"));
            return r;
        }
        String text = history.get(history.index).getUri().replaceAll("[()\\\\]", "\\\\$0");
        String content = "BT /F1 12 Tf 36 800 Td (" + text + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        r.complete(new java.io.ByteArrayInputStream(pdf.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1)));
        return r;
    }

    public SessionFinder getFinder() {
        return finder;
    }

    public SessionAccessibility getAccessibility() {
        return accessibility;
    }

    public WebExtension.SessionController getWebExtensionController() {
        return extensionController;
    }

    public void setContentDelegate(ContentDelegate d) {
        contentDelegate = d;
    }

    public void setNavigationDelegate(NavigationDelegate d) {
        navigationDelegate = d;
    }

    public void setProgressDelegate(ProgressDelegate d) {
        progressDelegate = d;
    }

    public void setPermissionDelegate(PermissionDelegate d) {
        permissionDelegate = d;
    }

    public void setPromptDelegate(PromptDelegate d) {
        promptDelegate = d;
    }

    public PromptDelegate getPromptDelegate() {
        return promptDelegate;
    }

    public void setSelectionActionDelegate(SelectionActionDelegate d) {
        selectionActionDelegate = d;
    }

    public SelectionActionDelegate getSelectionActionDelegate() {
        return selectionActionDelegate;
    }

    public void setHistoryDelegate(HistoryDelegate d) {
        historyDelegate = d;
    }

    public void setScrollDelegate(ScrollDelegate d) {
        scrollDelegate = d;
    }

    public void setMediaDelegate(MediaDelegate d) {
        mediaDelegate = d;
    }

    public void setPrintDelegate(PrintDelegate d) {
        printDelegate = d;
    }

    public void setMediaSessionDelegate(MediaSession.Delegate d) {
        mediaSessionDelegate = d;
    }

    public void setContentBlockingDelegate(ContentBlocking.Delegate d) {
        contentBlockingDelegate = d;
    }

    public static class Loader {
        String uri;
        String referrer;
        Map<String, String> headers;

        public Loader uri(String uri) {
            this.uri = uri;
            return this;
        }

        public Loader uri(Uri uri) {
            return uri(uri.toString());
        }

        public Loader referrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public Loader additionalHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }
    }

    // the session history: one uri per line after the current index
    public static class SessionState extends ArrayList<HistoryDelegate.HistoryItem> implements HistoryDelegate.HistoryList {
        int index = -1;

        public static SessionState fromString(String text) {
            SessionState s = new SessionState();
            if (text != null && !text.isEmpty()) {
                String[] lines = text.split("\n");
                for (int i = 1; i < lines.length; i++) {
                    s.add(new HistoryDelegate.HistoryItem(lines[i]));
                }
                s.index = Math.min(Integer.parseInt(lines[0]), s.size() - 1);
            }
            return s;
        }

        @Override
        public String toString() {
            StringBuilder b = new StringBuilder().append(index);
            for (HistoryDelegate.HistoryItem item : this) {
                b.append('\n').append(item.getUri());
            }
            return b.toString();
        }
    }

    public static class FinderResult {
        public int current;
        public int total;
    }

    // no page text, so nothing is ever found
    public static class SessionFinder {
        public GeckoResult<FinderResult> find(String searchString, int flags) {
            return GeckoResult.fromValue(new FinderResult());
        }

        public void clear() {
        }
    }

    public interface ContentDelegate {
        class ContextElement {
            public static final int TYPE_IMAGE = 1;
            public String linkUri;
            public String srcUri;
            public String title;
            public String altText;
            public String linkText;
            public int type;
        }

        default void onTitleChange(GeckoSession session, String title) {
        }

        default void onFocusRequest(GeckoSession session) {
        }

        default void onCloseRequest(GeckoSession session) {
        }

        default void onFullScreen(GeckoSession session, boolean fullScreen) {
        }

        default void onMetaViewportFitChange(GeckoSession session, String viewportFit) {
        }

        default void onShowDynamicToolbar(GeckoSession session) {
        }

        default void onContextMenu(GeckoSession session, int screenX, int screenY, ContextElement element) {
        }

        default void onExternalResponse(GeckoSession session, WebResponse response) {
        }

        default void onCrash(GeckoSession session) {
        }

        default void onKill(GeckoSession session) {
        }

        default void onFirstComposite(GeckoSession session) {
        }

        default void onFirstContentfulPaint(GeckoSession session) {
        }

        default void onWebAppManifest(GeckoSession session, JSONObject manifest) {
        }

        default GeckoResult<SlowScriptResponse> onSlowScript(GeckoSession session, String scriptFileName) {
            return null;
        }
    }

    public interface NavigationDelegate {
        int TARGET_WINDOW_NEW = 2;

        class LoadRequest {
            public String uri;
            public String triggerUri;
            public int target;
            public boolean isRedirect;
            public boolean hasUserGesture;
            public boolean isDirectNavigation;
        }

        default void onLocationChange(GeckoSession session, String url, List<PermissionDelegate.ContentPermission> perms) {
        }

        default void onCanGoBack(GeckoSession session, boolean canGoBack) {
        }

        default void onCanGoForward(GeckoSession session, boolean canGoForward) {
        }

        default GeckoResult<AllowOrDeny> onLoadRequest(GeckoSession session, LoadRequest request) {
            return null;
        }

        default GeckoResult<AllowOrDeny> onSubframeLoadRequest(GeckoSession session, LoadRequest request) {
            return null;
        }

        default GeckoResult<GeckoSession> onNewSession(GeckoSession session, String uri) {
            return null;
        }

        default GeckoResult<String> onLoadError(GeckoSession session, String uri, WebRequestError error) {
            return null;
        }
    }

    public interface ProgressDelegate {
        default void onPageStart(GeckoSession session, String url) {
        }

        default void onPageStop(GeckoSession session, boolean success) {
        }

        default void onProgressChange(GeckoSession session, int progress) {
        }

        default void onSessionStateChange(GeckoSession session, SessionState sessionState) {
        }
    }

    public interface PermissionDelegate {
        int PERMISSION_GEOLOCATION = 0;
        int PERMISSION_DESKTOP_NOTIFICATION = 1;
        int PERMISSION_PERSISTENT_STORAGE = 2;
        int PERMISSION_XR = 3;
        int PERMISSION_AUTOPLAY_INAUDIBLE = 4;
        int PERMISSION_AUTOPLAY_AUDIBLE = 5;
        int PERMISSION_MEDIA_KEY_SYSTEM_ACCESS = 6;
        int PERMISSION_TRACKING = 7;
        int PERMISSION_STORAGE_ACCESS = 8;

        class ContentPermission {
            public static final int VALUE_DENY = 2;
            public static final int VALUE_ALLOW = 1;
            public String uri;
            public int permission;
            public int value;
        }

        class MediaSource {
            public static final int SOURCE_CAMERA = 0;
            public static final int SOURCE_MICROPHONE = 2;
            public String name;
            public int source;
        }

        interface Callback {
            void grant();

            void reject();
        }

        interface MediaCallback {
            void grant(MediaSource video, MediaSource audio);

            void reject();
        }

        default void onAndroidPermissionsRequest(GeckoSession session, String[] permissions, Callback callback) {
            callback.reject();
        }

        default GeckoResult<Integer> onContentPermissionRequest(GeckoSession session, ContentPermission perm) {
            return null;
        }

        default void onMediaPermissionRequest(GeckoSession session, String uri, MediaSource[] video, MediaSource[] audio, MediaCallback callback) {
            callback.reject();
        }
    }

    public interface PromptDelegate {
        class PromptResponse {
            final Object value;

            PromptResponse(Object value) {
                this.value = value;
            }
        }

        class BasePrompt {
            public String title;
            private boolean complete;

            public PromptResponse dismiss() {
                return answer(null);
            }

            public boolean isComplete() {
                return complete;
            }

            PromptResponse answer(Object value) {
                complete = true;
                return new PromptResponse(value);
            }
        }

        class AlertPrompt extends BasePrompt {
            public String message;
        }

        class ButtonPrompt extends BasePrompt {
            public static class Type {
                public static final int POSITIVE = 0;
                public static final int NEGATIVE = 2;
            }

            public String message;

            public PromptResponse confirm(int selection) {
                return answer(selection);
            }
        }

        class TextPrompt extends BasePrompt {
            public String message;
            public String defaultValue;

            public PromptResponse confirm(String text) {
                return answer(text);
            }
        }

        class PopupPrompt extends BasePrompt {
            public PromptResponse confirm(AllowOrDeny response) {
                return answer(response);
            }
        }

        class AutocompleteRequest<T> extends BasePrompt {
            public T[] options;

            public PromptResponse confirm(Object selection) {
                return answer(selection);
            }
        }

        default GeckoResult<PromptResponse> onAlertPrompt(GeckoSession session, AlertPrompt prompt) {
            return null;
        }

        default GeckoResult<PromptResponse> onButtonPrompt(GeckoSession session, ButtonPrompt prompt) {
            return null;
        }

        default GeckoResult<PromptResponse> onTextPrompt(GeckoSession session, TextPrompt prompt) {
            return null;
        }

        default GeckoResult<PromptResponse> onPopupPrompt(GeckoSession session, PopupPrompt prompt) {
            return null;
        }

        default GeckoResult<PromptResponse> onLoginSave(GeckoSession session, AutocompleteRequest<Autocomplete.LoginSaveOption> request) {
            return null;
        }

        default GeckoResult<PromptResponse> onLoginSelect(GeckoSession session, AutocompleteRequest<Autocomplete.LoginSelectOption> request) {
            return null;
        }
    }

    public interface SelectionActionDelegate {
        int HIDE_REASON_NO_SELECTION = 0;
        String ACTION_COPY = "org.mozilla.geckoview.COPY";

        class Selection {
            public String text;

            public void execute(String action) {
            }
        }

        default void onShowActionRequest(GeckoSession session, Selection selection) {
        }

        default void onHideAction(GeckoSession session, int reason) {
        }
    }

    public interface HistoryDelegate {
        class HistoryItem {
            private final String uri;

            HistoryItem(String uri) {
                this.uri = uri;
            }

            public String getUri() {
                return uri;
            }
        }

        interface HistoryList extends List<HistoryItem> {
        }

        default GeckoResult<Boolean> onVisited(GeckoSession session, String url, String lastVisitedURL, int flags) {
            return null;
        }

        default GeckoResult<boolean[]> getVisited(GeckoSession session, String[] urls) {
            return null;
        }

        default void onHistoryStateChange(GeckoSession session, HistoryList historyList) {
        }
    }

    public interface ScrollDelegate {
        default void onScrollChanged(GeckoSession session, int scrollX, int scrollY) {
        }
    }

    public interface MediaDelegate {
        class RecordingDevice {
        }

        default void onRecordingStatusChanged(GeckoSession session, RecordingDevice[] devices) {
        }
    }

    public interface PrintDelegate {
        default void onPrint(GeckoSession session) {
        }

        default void onPrint(InputStream pdfInputStream) {
        }

        default GeckoResult<Boolean> onPrintWithStatus(InputStream pdfInputStream) {
            return null;
        }
    }
}
