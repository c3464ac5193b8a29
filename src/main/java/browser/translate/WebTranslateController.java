package browser.translate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulemain.R;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import config.ServerUrls;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import web.callbacks.BrowserHost;

/**
 * Page translation: gives the tab a script that collects its text pieces, sends them to the
 * translation server and writes the answers back into the page. A bar at the bottom shows the
 * state (tap: original / translation); while it is shown TranslationPoller translates text that
 * appears later and follows tab and page changes.
 */
public class WebTranslateController {
    private static final String SCRIPT = "(function(){if(!window.__rainseeTranslate){var seen=[];"
            + "window.__rainseeTranslate={collectNew:function(){var w=document.createTreeWalker(document.body,4),out=[],n;"
            + "while(n=w.nextNode()){var t=n.nodeValue.trim();if(t&&n.__rt===undefined&&!/^(SCRIPT|STYLE|NOSCRIPT)$/.test(n.parentNode.nodeName)){"
            + "n.__rt=seen.length;seen.push({node:n,orig:n.nodeValue,text:n.nodeValue});out.push({id:n.__rt,text:t});}}return JSON.stringify(out);},"
            + "apply:function(items){items.forEach(function(i){var s=seen[i.id];if(s){s.text=i.text;s.node.nodeValue=i.text;}});return items.length;},"
            + "show:function(orig){seen.forEach(function(s){s.node.nodeValue=orig?s.orig:s.text;});}};}"
            + "return window.__rainseeTranslate.collectNew();})()";

    private static WebTranslateController instance;

    final Activity activity;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private final TranslationPoller poller = new TranslationPoller(this);
    private TextView bar;
    YjWebViewImpls webView;
    String pageUrl;
    boolean showingOriginal;
    boolean translating;
    boolean active;
    int requestId;
    private int translated;

    public WebTranslateController(Activity activity) {
        this.activity = activity;
    }

    public static synchronized WebTranslateController get(Activity activity) {
        if (instance == null || instance.activity != activity) instance = new WebTranslateController(activity);
        return instance;
    }

    /** Shows the bar and translates the page on screen, then keeps following it. */
    public void start() {
        if (!isBarShown()) {
            bar = new TextView(activity);
            bar.setGravity(Gravity.CENTER);
            bar.setPadding(24, 24, 24, 24);
            bar.setBackgroundColor(0xEEFFFFFF);
            bar.setOnClickListener(v -> toggleOriginal());
            bar.setOnLongClickListener(v -> {
                stop();
                return true;
            });
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(bar,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        webView = null;
        mainHandler.removeCallbacks(poller);
        mainHandler.post(poller);
    }

    /** Hides the bar (which ends the polling) and shows the page's own text again. */
    public void stop() {
        if (webView != null && canTranslate(webView)) {
            if (usesBridge(webView)) sendBridgeCommand(webView, "original");
            else evaluateScript(webView, "window.__rainseeTranslate&&window.__rainseeTranslate.show(true)", null);
        }
        if (bar != null && bar.getParent() != null) ((ViewGroup) bar.getParent()).removeView(bar);
        bar = null;
        mainHandler.removeCallbacks(poller);
    }

    public TextView getBar() {
        return bar;
    }

    void toggleOriginal() {
        showingOriginal = !showingOriginal;
        if (webView != null && usesBridge(webView)) sendBridgeCommand(webView, showingOriginal ? "original" : "translation");
        else evaluateScript(webView, "window.__rainseeTranslate&&window.__rainseeTranslate.show(" + showingOriginal + ")", null);
        setStatus();
    }

    boolean isBarShown() {
        return bar != null && bar.getParent() != null;
    }

    YjWebViewImpls getCurrentWebView() {
        return activity instanceof BrowserHost ? ((BrowserHost) activity).getCurrentTab() : null;
    }

    boolean canTranslate(YjWebViewImpls tab) {
        return tab != null && tab.checkIsWeb() && (tab.getCurrentChild() != null || usesBridge(tab));
    }

    String currentUrlOf(YjWebViewImpls tab) {
        return tab.getUrl();
    }

    /** Gecko pages answer scripts through the extension port instead. */
    boolean usesBridge(YjWebViewImpls tab) {
        return tab.getCurrentChild() == null && tab.getSession() != null;
    }

    void sendBridgeCommand(YjWebViewImpls tab, String command) {
        tab.sendPortMsg("{\"type\":\"translate\",\"command\":\"" + command + "\"}");
    }

    void evaluateScript(YjWebViewImpls tab, String script, ValueCallback<String> callback) {
        if (tab == null || tab.getCurrentChild() == null) return;
        tab.getCurrentChild().evaluateJavascript(script, callback);
    }

    /** Gives the page the script and translates all its text. */
    void translatePage() {
        requestId++;
        translated = 0;
        showingOriginal = false;
        active = false;
        translating = false;
        YjWebViewImpls tab = webView;
        if (!canTranslate(tab)) {
            mainHandler.postDelayed(poller, 1500L);
            return;
        }
        if (usesBridge(tab)) {
            sendBridgeCommand(tab, "translate");
            mainHandler.postDelayed(poller, 1500L);
            return;
        }
        translating = true;
        setStatus();
        final int token = requestId;
        evaluateScript(tab, SCRIPT, result -> {
            translating = false;
            if (token != requestId) return;
            List items = parseItems(result);
            if (items.isEmpty()) setStatus();
            else translateItems(tab, items, token, true);
            mainHandler.postDelayed(poller, 1500L);
        });
    }

    /** The script hands back a JSON literal holding [{"id":..,"text":..}]. */
    List parseItems(String result) {
        List<JSONObject> items = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(new JSONArray("[" + result + "]").getString(0));
            for (int i = 0; i < array.length(); i++) items.add(array.getJSONObject(i));
        } catch (Exception ignored) {
        }
        return items;
    }

    /**
     * Sends the texts (one "text" field each) to the server, which answers
     * {"code":0,"data":["..",..]} in the same order, and writes them into the page.
     */
    void translateItems(YjWebViewImpls tab, List items, int token, boolean full) {
        translating = true;
        setStatus();
        FormBody.Builder form = new FormBody.Builder();
        StringBuilder all = new StringBuilder();
        for (Object item : items) {
            String text = ((JSONObject) item).optString("text");
            form.add("text", text);
            all.append(text);
        }
        String to = MyUtils.isContainChinese(all.toString()) ? "en" : "zh";
        Request request = new Request.Builder().url(ServerUrls.getTranslateUrl() + "?from=auto&to=" + to)
                .post(form.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> done(token, null));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONArray answers = null;
                try (Response r = response) {
                    JSONObject json = new JSONObject(r.body().string());
                    if (r.isSuccessful() && json.optInt("code", -1) == 0) answers = json.optJSONArray("data");
                } catch (Exception ignored) {
                }
                JSONArray apply = new JSONArray();
                for (int i = 0; answers != null && i < items.size() && i < answers.length(); i++) {
                    try {
                        apply.put(new JSONObject().put("id", ((JSONObject) items.get(i)).optInt("id"))
                                .put("text", answers.optString(i)));
                    } catch (Exception ignored) {
                    }
                }
                JSONArray finalAnswers = answers == null ? null : apply;
                mainHandler.post(() -> {
                    if (finalAnswers != null && token == requestId) {
                        evaluateScript(tab, "window.__rainseeTranslate&&window.__rainseeTranslate.apply("
                                + finalAnswers + ")", null);
                        translated += finalAnswers.length();
                    }
                    done(token, finalAnswers);
                });
            }
        });
    }

    private void done(int token, JSONArray answers) {
        if (token != requestId) return;
        translating = false;
        if (answers == null && bar != null) bar.setText(R.string.fail);
        else setStatus();
    }

    private void setStatus() {
        if (bar == null) return;
        if (translating) bar.setText(R.string.home_trans_2);
        else if (showingOriginal) bar.setText(R.string.hometranslate);
        else bar.setText(activity.getString(R.string.translate_done, translated));
    }
}
