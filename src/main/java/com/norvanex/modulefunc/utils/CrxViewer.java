/*
 * Works out an extension ID from a local extension package file by running a helper web page in a
 * small WebView attached to the current activity's content view. openCrx stores the caller's
 * context and callback, attaches the view, installs a client and loads the helper page. When the
 * page finishes, the client tells it to fetch a fixed placeholder URL, and the same client answers
 * that fetch with the bytes of the given file. The page parses the package, hashes the public key
 * it finds and reports the result through the JavaScript bridge. JsBridge passes the result to the
 * stored callback and then schedules removeWebView on the UI thread, which tears the view down and
 * clears the shared field so the next openCrx call starts with a fresh one.
 */
package com.norvanex.modulefunc.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norvanex.modulebase.R;
import com.norvanex.modulefunc.syswebview.SysWebView;

import java.io.File;
import java.io.FileInputStream;

/**
 * Keeps one WebView at a time in the webView field; openCrx, removeWebView, the WebViewClient and
 * JsBridge all read or write that field and the stored context and callback, so these calls are
 * expected on the main thread except for JsBridge.go, which hands its UI work back to it.
 */
public class CrxViewer {

    /**
     * The live helper view, or null when none is attached; it is set by openCrx and cleared only
     * by removeWebView, and the client's onPageFinished checks it for null because a removal can
     * happen while a page callback is still pending.
     */
    private SysWebView webView;
    /**
     * Result receiver for the most recent openCrx call; it is overwritten on every call, so if two
     * requests overlap, the result reaches whichever callback was stored last.
     */
    private WebCookieHelper.CookieCallback callback;
    /**
     * Context from the most recent openCrx call, kept so JsBridge can post removal to the UI
     * thread; it is cast to Activity there, so it has to be an Activity for the bridge to finish
     * its work.
     */
    private Context context;

    /**
     * Address of the helper page; it is used both as the URL loaded with a timestamp query and as
     * the base URL of the inline fallback page, so both versions of the page run under the same
     * origin as the placeholder package URL on the same host.
     */
    String crxUrl = "https://admin.crxhelper.example/crx2id.html";

    /**
     * Detaches and destroys the helper view, but only when one exists and still has a parent; a
     * view that was never attached is left in the field untouched.
     */
    public void removeWebView(Context context) {
        try {
            if (webView != null && webView.getParent() != null) {
                // The cast fails for a context that is not an Activity; the resulting
                // ClassCastException is caught below, so the view then stays attached and the
                // field keeps its value.
                ViewGroup viewParent = ((Activity) context).findViewById(android.R.id.content);
                // The view was added to this same content container by openCrx, so removing it
                // from there undoes that add.
                viewParent.removeView(webView);
                // Clearing the client before stopping and destroying stops further page callbacks,
                // such as a late onPageFinished or an intercepted request, from reaching this
                // object's code.
                webView.setWebViewClient(null);
                webView.stopLoading();
                // After destroy the WebView cannot be reused, which is why the next line drops the
                // reference.
                webView.destroy();
                // Setting the field to null makes the next openCrx build a new view and makes any
                // pending onPageFinished skip its script call.
                webView = null;
            }

        } catch (Exception e) {
            // Failures during teardown are only printed; the caller gets no signal, and the method
            // simply returns.
            e.printStackTrace();
        }
    }

    /**
     * Starts an ID lookup for file and reports the result later through callback, possibly an
     * empty string when the page finds no key; the method itself returns at once, and if the
     * context has no content view or is not an Activity, the callback is never called.
     */
    public void openCrx(Context context, File file, WebCookieHelper.CookieCallback callback) {
        try {
            // Both stored fields are replaced before anything else so the bridge created below
            // reports to this call's callback and context.
            this.context = context;
            this.callback = callback;
            // The view is hosted in the activity's content container, so the context must be an
            // Activity; any other context throws and falls into the catch at the end.
            ViewGroup viewParent = ((Activity) context).findViewById(android.R.id.content);
            if (viewParent != null) {
                // An existing view from an earlier call that has not been removed yet is reused
                // instead of creating a second one.
                if (webView == null) {
                    webView = new SysWebView(context);
                }
                // The name given here must match the global object the page calls, yujianobj.go; a
                // new bridge object is added on each call, and since JsBridge reads the outer
                // fields, the latest callback and context apply; the page sees it after the
                // loadUrl below.
                webView.addJavascriptInterface(new JsBridge(), "yujianobj");


                // The id lookup keeps the same view from being added twice when openCrx is called
                // again while it is still attached.
                View child = viewParent.findViewById(R.id.webassis);
                if (child == null) {
                    // Tagging the view with this id is what lets the check above find it on a
                    // later call.
                    webView.setId(R.id.webassis);
                    // LinearLayout.LayoutParams takes sizes in pixels, so the view is 500 by 500
                    // pixels whatever the screen density.
                    webView.setLayoutParams(new LinearLayout.LayoutParams(500, 500));
                    // Index 0 places the view first in child order, so it is drawn beneath the
                    // activity's existing content rather than over it.
                    viewParent.addView(webView, 0);

                }
                // The client is replaced on every call and captures this call's file, so
                // intercepted requests always serve the most recently passed file.
                webView.setWebViewClient(new WebViewClient() {

                    // Runs after the remote page or the inline fallback page finishes loading; in
                    // either case it starts the lookup, so a fallback load triggers the script
                    // call again.
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The field may have been cleared by removeWebView after the page started
                        // loading, and the null check avoids a NullPointerException in that case.
                        if (webView != null) {
                            // Calls the page's openCRXinViewer with the placeholder URL; that page
                            // fetches the URL, and shouldInterceptRequest below answers with the
                            // local file; the null result callback means any return value of the
                            // script is ignored.
                            webView.evaluateJavascript("javascript:openCRXinViewer('" + "https://admin.crxhelper.example/temp.xpi" + "')", null);
                        }
                    }

                    // Falls back to an embedded copy of the page when loading fails.
                    @Override
                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                        // Errors for images, scripts and other sub-resources go to the default
                        // handling only; the fallback page replaces the view's content only when
                        // the page itself fails to load.
                        if (!request.isForMainFrame()) {
                            super.onReceivedError(view, request, error);
                            return;
                        }
                        // Loads an inline copy of the helper page under crxUrl as its base URL,
                        // which gives it the same origin as the placeholder URL, so its fetch is a
                        // same-origin request that the interceptor can answer. The page bundles a
                        // SHA-256 routine, a package parser that picks out the public key, and a
                        // setPublicKey step that hashes the key into an ID and calls yujianobj.go
                        // with it, or with an empty string when no key is found. The ID keeps the
                        // first 32 hex digits of the hash and maps each to a letter from a upward,
                        // so the digits 3f become d and p (3 plus 97 is 100, f is 15 plus 97,
                        // 112).
                        webView.loadDataWithBaseURL(crxUrl, "<html>\n" +
                                "    <head>\n" +
                                "        <meta name=\"viewport\" content=\"width=device-width,initial-scale=1, user-scalable=no\">\n" +
                                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n" +
                                "        <meta name=\"format-detection\" content=\"telephone=no\">\n" +
                                "        <title>test</title>\n" +
                                "        <script type=\"text/javascript\">\n" +
                                "            \n" +
                                "            var CryptoJS = CryptoJS || function(a) {\n" +
                                "    function i() {}\n" +
                                "    var t = {}\n" +
                                "      , n = t.lib = {}\n" +
                                "      , r = n.Base = {\n" +
                                "        extend: function(t) {\n" +
                                "            i.prototype = this;\n" +
                                "            var n = new i;\n" +
                                "            return t && n.mixIn(t),\n" +
                                "            n.hasOwnProperty(\"init\") || (n.init = function() {\n" +
                                "                n.$super.init.apply(this, arguments)\n" +
                                "            }\n" +
                                "            ),\n" +
                                "            (n.init.prototype = n).$super = this,\n" +
                                "            n\n" +
                                "        },\n" +
                                "        create: function() {\n" +
                                "            var t = this.extend();\n" +
                                "            return t.init.apply(t, arguments),\n" +
                                "            t\n" +
                                "        },\n" +
                                "        init: function() {},\n" +
                                "        mixIn: function(t) {\n" +
                                "            for (var n in t)\n" +
                                "                t.hasOwnProperty(n) && (this[n] = t[n]);\n" +
                                "            t.hasOwnProperty(\"toString\") && (this.toString = t.toString)\n" +
                                "        },\n" +
                                "        clone: function() {\n" +
                                "            return this.init.prototype.extend(this)\n" +
                                "        }\n" +
                                "    }\n" +
                                "      , c = n.WordArray = r.extend({\n" +
                                "        init: function(t, n) {\n" +
                                "            t = this.words = t || [],\n" +
                                "            this.sigBytes = null != n ? n : 4 * t.length\n" +
                                "        },\n" +
                                "        toString: function(t) {\n" +
                                "            return (t || s).stringify(this)\n" +
                                "        },\n" +
                                "        concat: function(t) {\n" +
                                "            var n = this.words\n" +
                                "              , i = t.words\n" +
                                "              , r = this.sigBytes;\n" +
                                "            if (t = t.sigBytes,\n" +
                                "            this.clamp(),\n" +
                                "            r % 4)\n" +
                                "                for (var e = 0; e < t; e++)\n" +
                                "                    n[r + e >>> 2] |= (i[e >>> 2] >>> 24 - e % 4 * 8 & 255) << 24 - (r + e) % 4 * 8;\n" +
                                "            else if (65535 < i.length)\n" +
                                "                for (e = 0; e < t; e += 4)\n" +
                                "                    n[r + e >>> 2] = i[e >>> 2];\n" +
                                "            else\n" +
                                "                n.push.apply(n, i);\n" +
                                "            return this.sigBytes += t,\n" +
                                "            this\n" +
                                "        },\n" +
                                "        clamp: function() {\n" +
                                "            var t = this.words\n" +
                                "              , n = this.sigBytes;\n" +
                                "            t[n >>> 2] &= 4294967295 << 32 - n % 4 * 8,\n" +
                                "            t.length = a.ceil(n / 4)\n" +
                                "        },\n" +
                                "        clone: function() {\n" +
                                "            var t = r.clone.call(this);\n" +
                                "            return t.words = this.words.slice(0),\n" +
                                "            t\n" +
                                "        },\n" +
                                "        random: function(t) {\n" +
                                "            for (var n = [], i = 0; i < t; i += 4)\n" +
                                "                n.push(4294967296 * a.random() | 0);\n" +
                                "            return new c.init(n,t)\n" +
                                "        }\n" +
                                "    })\n" +
                                "      , e = t.enc = {}\n" +
                                "      , s = e.Hex = {\n" +
                                "        stringify: function(t) {\n" +
                                "            var n = t.words;\n" +
                                "            t = t.sigBytes;\n" +
                                "            for (var i = [], r = 0; r < t; r++) {\n" +
                                "                var e = n[r >>> 2] >>> 24 - r % 4 * 8 & 255;\n" +
                                "                i.push((e >>> 4).toString(16)),\n" +
                                "                i.push((15 & e).toString(16))\n" +
                                "            }\n" +
                                "            return i.join(\"\")\n" +
                                "        },\n" +
                                "        parse: function(t) {\n" +
                                "            for (var n = t.length, i = [], r = 0; r < n; r += 2)\n" +
                                "                i[r >>> 3] |= parseInt(t.substr(r, 2), 16) << 24 - r % 8 * 4;\n" +
                                "            return new c.init(i,n / 2)\n" +
                                "        }\n" +
                                "    }\n" +
                                "      , o = e.Latin1 = {\n" +
                                "        stringify: function(t) {\n" +
                                "            var n = t.words;\n" +
                                "            t = t.sigBytes;\n" +
                                "            for (var i = [], r = 0; r < t; r++)\n" +
                                "                i.push(String.fromCharCode(n[r >>> 2] >>> 24 - r % 4 * 8 & 255));\n" +
                                "            return i.join(\"\")\n" +
                                "        },\n" +
                                "        parse: function(t) {\n" +
                                "            for (var n = t.length, i = [], r = 0; r < n; r++)\n" +
                                "                i[r >>> 2] |= (255 & t.charCodeAt(r)) << 24 - r % 4 * 8;\n" +
                                "            return new c.init(i,n)\n" +
                                "        }\n" +
                                "    }\n" +
                                "      , h = e.Utf8 = {\n" +
                                "        stringify: function(t) {\n" +
                                "            try {\n" +
                                "                return decodeURIComponent(escape(o.stringify(t)))\n" +
                                "            } catch (t) {\n" +
                                "                throw Error(\"Malformed UTF-8 data\")\n" +
                                "            }\n" +
                                "        },\n" +
                                "        parse: function(t) {\n" +
                                "            return o.parse(unescape(encodeURIComponent(t)))\n" +
                                "        }\n" +
                                "    }\n" +
                                "      , u = n.BufferedBlockAlgorithm = r.extend({\n" +
                                "        reset: function() {\n" +
                                "            this._data = new c.init,\n" +
                                "            this._nDataBytes = 0\n" +
                                "        },\n" +
                                "        _append: function(t) {\n" +
                                "            \"string\" == typeof t && (t = h.parse(t)),\n" +
                                "            this._data.concat(t),\n" +
                                "            this._nDataBytes += t.sigBytes\n" +
                                "        },\n" +
                                "        _process: function(t) {\n" +
                                "            var n = this._data\n" +
                                "              , i = n.words\n" +
                                "              , r = n.sigBytes\n" +
                                "              , e = this.blockSize\n" +
                                "              , s = r / (4 * e)\n" +
                                "              , s = t ? a.ceil(s) : a.max((0 | s) - this._minBufferSize, 0)\n" +
                                "              , r = a.min(4 * (t = s * e), r);\n" +
                                "            if (t) {\n" +
                                "                for (var o = 0; o < t; o += e)\n" +
                                "                    this._doProcessBlock(i, o);\n" +
                                "                o = i.splice(0, t),\n" +
                                "                n.sigBytes -= r\n" +
                                "            }\n" +
                                "            return new c.init(o,r)\n" +
                                "        },\n" +
                                "        clone: function() {\n" +
                                "            var t = r.clone.call(this);\n" +
                                "            return t._data = this._data.clone(),\n" +
                                "            t\n" +
                                "        },\n" +
                                "        _minBufferSize: 0\n" +
                                "    });\n" +
                                "    n.Hasher = u.extend({\n" +
                                "        cfg: r.extend(),\n" +
                                "        init: function(t) {\n" +
                                "            this.cfg = this.cfg.extend(t),\n" +
                                "            this.reset()\n" +
                                "        },\n" +
                                "        reset: function() {\n" +
                                "            u.reset.call(this),\n" +
                                "            this._doReset()\n" +
                                "        },\n" +
                                "        update: function(t) {\n" +
                                "            return this._append(t),\n" +
                                "            this._process(),\n" +
                                "            this\n" +
                                "        },\n" +
                                "        finalize: function(t) {\n" +
                                "            return t && this._append(t),\n" +
                                "            this._doFinalize()\n" +
                                "        },\n" +
                                "        blockSize: 16,\n" +
                                "        _createHelper: function(i) {\n" +
                                "            return function(t, n) {\n" +
                                "                return new i.init(n).finalize(t)\n" +
                                "            }\n" +
                                "        },\n" +
                                "        _createHmacHelper: function(i) {\n" +
                                "            return function(t, n) {\n" +
                                "                return new f.HMAC.init(i,n).finalize(t)\n" +
                                "            }\n" +
                                "        }\n" +
                                "    });\n" +
                                "    var f = t.algo = {};\n" +
                                "    return t\n" +
                                "}(Math);\n" +
                                "!function(e) {\n" +
                                "    function t(t) {\n" +
                                "        return 4294967296 * (t - (0 | t)) | 0\n" +
                                "    }\n" +
                                "    for (var n = CryptoJS, i = (s = n.lib).WordArray, r = s.Hasher, s = n.algo, o = [], d = [], a = 2, c = 0; c < 64; ) {\n" +
                                "        t: {\n" +
                                "            for (var h = a, u = e.sqrt(h), f = 2; f <= u; f++)\n" +
                                "                if (!(h % f)) {\n" +
                                "                    h = !1;\n" +
                                "                    break t\n" +
                                "                }\n" +
                                "            h = !0\n" +
                                "        }\n" +
                                "        h && (c < 8 && (o[c] = t(e.pow(a, .5))),\n" +
                                "        d[c] = t(e.pow(a, 1 / 3)),\n" +
                                "        c++),\n" +
                                "        a++\n" +
                                "    }\n" +
                                "    var g = []\n" +
                                "      , s = s.SHA256 = r.extend({\n" +
                                "        _doReset: function() {\n" +
                                "            this._hash = new i.init(o.slice(0))\n" +
                                "        },\n" +
                                "        _doProcessBlock: function(t, n) {\n" +
                                "            for (var i, r, e = this._hash.words, s = e[0], o = e[1], a = e[2], c = e[3], h = e[4], u = e[5], f = e[6], l = e[7], p = 0; p < 64; p++)\n" +
                                "                p < 16 ? g[p] = 0 | t[n + p] : (i = g[p - 15],\n" +
                                "                r = g[p - 2],\n" +
                                "                g[p] = ((i << 25 | i >>> 7) ^ (i << 14 | i >>> 18) ^ i >>> 3) + g[p - 7] + ((r << 15 | r >>> 17) ^ (r << 13 | r >>> 19) ^ r >>> 10) + g[p - 16]),\n" +
                                "                i = l + ((h << 26 | h >>> 6) ^ (h << 21 | h >>> 11) ^ (h << 7 | h >>> 25)) + (h & u ^ ~h & f) + d[p] + g[p],\n" +
                                "                r = ((s << 30 | s >>> 2) ^ (s << 19 | s >>> 13) ^ (s << 10 | s >>> 22)) + (s & o ^ s & a ^ o & a),\n" +
                                "                l = f,\n" +
                                "                f = u,\n" +
                                "                u = h,\n" +
                                "                h = c + i | 0,\n" +
                                "                c = a,\n" +
                                "                a = o,\n" +
                                "                o = s,\n" +
                                "                s = i + r | 0;\n" +
                                "            e[0] = e[0] + s | 0,\n" +
                                "            e[1] = e[1] + o | 0,\n" +
                                "            e[2] = e[2] + a | 0,\n" +
                                "            e[3] = e[3] + c | 0,\n" +
                                "            e[4] = e[4] + h | 0,\n" +
                                "            e[5] = e[5] + u | 0,\n" +
                                "            e[6] = e[6] + f | 0,\n" +
                                "            e[7] = e[7] + l | 0\n" +
                                "        },\n" +
                                "        _doFinalize: function() {\n" +
                                "            var t = this._data\n" +
                                "              , n = t.words\n" +
                                "              , i = 8 * this._nDataBytes\n" +
                                "              , r = 8 * t.sigBytes;\n" +
                                "            return n[r >>> 5] |= 128 << 24 - r % 32,\n" +
                                "            n[14 + (64 + r >>> 9 << 4)] = e.floor(i / 4294967296),\n" +
                                "            n[15 + (64 + r >>> 9 << 4)] = i,\n" +
                                "            t.sigBytes = 4 * n.length,\n" +
                                "            this._process(),\n" +
                                "            this._hash\n" +
                                "        },\n" +
                                "        clone: function() {\n" +
                                "            var t = r.clone.call(this);\n" +
                                "            return t._hash = this._hash.clone(),\n" +
                                "            t\n" +
                                "        }\n" +
                                "    });\n" +
                                "    n.SHA256 = r._createHelper(s),\n" +
                                "    n.HmacSHA256 = r._createHmacHelper(s)\n" +
                                "}(Math);\n" +
                                "\n" +
                                "            \n" +
                                "        </script>\n" +
                                "    </head>\n" +
                                "    <body>\n" +
                                "        \n" +
                                "        <script type=\"text/javascript\">\n" +
                                "            var CRXtoZIP = function() {\n" +
                                "                function p(e, o, n, r) {\n" +
                                "                    var t = 0;\n" +
                                "                    return t += e << 0,\n" +
                                "                    t += o << 8,\n" +
                                "                    t += n << 16,\n" +
                                "                    t += r << 24 >>> 0\n" +
                                "                }\n" +
                                "                function u(e, o, n) {\n" +
                                "                    for (var r = \"\", t = o; t < n; ++t)\n" +
                                "                        r += String.fromCharCode(e[t]);\n" +
                                "                    return r\n" +
                                "                }\n" +
                                "                return function e(n, r, o) {\n" +
                                "                    var t, i, a = new Uint8Array(n);\n" +
                                "                    {\n" +
                                "                        if (i = 2 === a[4] ? (s = 16 + (t = p(a[8], a[9], a[10], a[11])) + p(a[12], a[13], a[14], a[15]),\n" +
                                "                        btoa(u(a, 16, 16 + t))) : function(o, n, e) {\n" +
                                "                            function r() {\n" +
                                "                                var e = 127 & o[n];\n" +
                                "                                return o[n++] < 128 || (e |= (127 & o[n]) << 7,\n" +
                                "                                o[n++] < 128 || (e |= (127 & o[n]) << 14,\n" +
                                "                                o[n++] < 128 || (e |= (127 & o[n]) << 21,\n" +
                                "                                o[n++] < 128 || (e = (e | (15 & o[n]) << 28) >>> 0,\n" +
                                "                                128 & o[n++] && console.warn(\"proto: not a uint32\"))))),\n" +
                                "                                e\n" +
                                "                            }\n" +
                                "                            for (var t, i = []; n < e; ) {\n" +
                                "                                var a = r()\n" +
                                "                                  , s = r();\n" +
                                "                                if (80002 !== a)\n" +
                                "                                    if (18 === a) {\n" +
                                "                                        var p = n + s\n" +
                                "                                          , l = r()\n" +
                                "                                          , c = r();\n" +
                                "                                        if (18 === l) {\n" +
                                "                                            if (p <= (n += c))\n" +
                                "                                                continue;\n" +
                                "                                            l = r(),\n" +
                                "                                            c = r()\n" +
                                "                                        }\n" +
                                "                                        if (10 === l) {\n" +
                                "                                            if (e < n + c) {\n" +
                                "                                                console.warn(\"proto: size of public_key field is too large\");\n" +
                                "                                                break\n" +
                                "                                            }\n" +
                                "                                            i.push(u(o, n, n + c)),\n" +
                                "                                            n = p\n" +
                                "                                        } else\n" +
                                "                                            n += c,\n" +
                                "                                            console.warn(\"proto: Unexpected key in AsymmetricKeyProof: \" + l)\n" +
                                "                                    } else\n" +
                                "                                        26 != a && console.warn(\"proto: Unexpected key: \" + a),\n" +
                                "                                        n += s;\n" +
                                "                                else\n" +
                                "                                    l = r(),\n" +
                                "                                    a = r(),\n" +
                                "                                    10 !== l ? console.warn(\"proto: Unexpected key in signed_header_data: \" + l) : 16 !== a ? console.warn(\"proto: Unexpected signed_header_data length \" + s) : t ? console.warn(\"proto: Unexpected duplicate signed_header_data\") : t = o.subarray(n, n + 16),\n" +
                                "                                    n += a\n" +
                                "                            }\n" +
                                "                            if (i.length)\n" +
                                "                                if (t) {\n" +
                                "                                    for (var d = CryptoJS.enc.Latin1.parse(u(t, 0, 16)).toString(), f = 0; f < i.length; ++f)\n" +
                                "                                        if (CryptoJS.SHA256(CryptoJS.enc.Latin1.parse(i[f])).toString().slice(0, 32) === d)\n" +
                                "                                            return btoa(i[f]);\n" +
                                "                                    console.warn(\"proto: None of the public keys matched with crx_id\")\n" +
                                "                                } else\n" +
                                "                                    console.warn(\"proto: Did not find crx_id\");\n" +
                                "                            else\n" +
                                "                                console.warn(\"proto: Did not find any public key\")\n" +
                                "                        }(a, 12, s = 12 + p(a[8], a[9], a[10], a[11])),\n" +
                                "                        3 === a[4] && 67 === a[s + 0] && 114 === a[s + 1] && 50 === a[s + 2] && 52 === a[s + 3])\n" +
                                "                            return console.warn(\"Nested CRX: Expected zip data, but found another CRX file instead.\"),\n" +
                                "                            e(n.slice(s), function(e, o) {\n" +
                                "                                i != o && console.warn(\"Nested CRX: pubkey mismatch; found \" + o),\n" +
                                "                                r(e, i, n)\n" +
                                "                            }, o);\n" +
                                "                        r(i)\n" +
                                "                    }\n" +
                                "                }\n" +
                                "            }();\n" +
                                "\n" +
                                "\n" +
                                "            function openCRXinViewer(url) {\n" +
                                "                    loadBlobInViewer( url, function(t) {\n" +
                                "                        handleBlob(t);\n" +
                                "                    });\n" +
                                "                \n" +
                                "            }\n" +
                                "\n" +
                                "            function loadBlobInViewer( url, n) {\n" +
                                "                openCRXasZip(url, n, function(e) {\n" +
                                "                    infoDiv.textContent = e\n" +
                                "                })\n" +
                                "            }\n" +
                                "            function openCRXasZip(url, o, n) {\n" +
                                "               \n" +
                                "                    // \u5982\u679ce\u662fBlob\u7c7b\u578b\uff0c\u8c03\u7528openCRXasZip_blob\u51fd\u6570\n" +
                                "                    openCRXasZip_blob( url,o, n);\n" +
                                "                \n" +
                                "            }\n" +
                                "            function openCRXasZip_blob(url, o, n) {\n" +
                                "                  urlToArrayBuffer(url).then(arrayBuffer=>{\n" +
                                "                        // \u5728\u8fd9\u91cc\u4f7f\u7528ArrayBuffer\n" +
                                "                        CRXtoZIP(arrayBuffer, o, n)\n" +
                                "                    }\n" +
                                "                    );\n" +
                                "\n" +
                                "                    // CRXtoZIP(t.result, o, n)\n" +
                                "              \n" +
                                "            }\n" +
                                "            function handleBlob(n) {\n" +
                                "                setPublicKey(n);\n" +
                                "            }\n" +
                                "\n" +
                                "            function get_zip_name(t, e) {\n" +
                                "                var o;\n" +
                                "                return (e = !e ? (o = (o = get_extensionID(t)) || (o = mea_pattern.exec(t) || mea_download_pattern.exec(t)) && o[1]) || (t = t.split(/[?#]/, 1)[0],\n" +
                                "                /([^\\/]+?)\\/*$/.exec(t)[1]) : e).replace(/\\.(crx|jar|nex|xpi|zip)$/i, \"\") + \".zip\"\n" +
                                "            }\n" +
                                "\n" +
                                "            function setPublicKey(e) {\n" +
                                "                if(e){\n" +
                                "                    \n" +
                                "                }else{\n" +
                                "                    yujianobj.go(\"\")\n" +
                                "                }\n" +
                                "                \n" +
                                "                e ? (console.log(\"Public key (paste into manifest.json to preserve extension ID)\"),\n" +
                                "                console.log('\"key\": \"' + e + '\",'),\n" +
                                "                e = publicKeyToExtensionId(e),yujianobj.go(e),\n" +
                                "                console.log(\"Calculated extension ID: \" + e)) : console.warn('Public key not found, cannot generate \"key\" or extension ID.')\n" +
                                "            }\n" +
                                "            function publicKeyToExtensionId(e) {\n" +
                                "                for (var e = atob(e), t = CryptoJS.SHA256(CryptoJS.enc.Latin1.parse(e)).toString(), n = \"\", i = \"a\".charCodeAt(0), o = 0; o < 32; ++o)\n" +
                                "                    n += String.fromCharCode(parseInt(t[o], 16) + i);\n" +
                                "                return n\n" +
                                "            }\n" +
                                "\n" +
                                "            function urlToArrayBuffer(url) {\n" +
                                "                return fetch(url).then(response=>{\n" +
                                "                    if (!response.ok) {\n" +
                                "                        throw new Error('Network response was not ok');\n" +
                                "                    }\n" +
                                "                    return response.arrayBuffer();\n" +
                                "                }\n" +
                                "                ).then(arrayBuffer=>arrayBuffer).catch(error=>console.error('Error fetching data:', error));\n" +
                                "            }\n" +
                                "            \n" +
                                "        \n" +
                                "        </script>\n" +
                                "    </body>\n" +
                                "</html>\n", "text/html", "utf-8", null);
                        // The error is still passed on to the base class after the fallback page
                        // is queued, so default handling runs as it would without the fallback.
                        super.onReceivedError(view, request, error);
                    }

                    // Serves the local extension file for the placeholder URL the page fetches.
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        // Matches only this exact placeholder string, the same one passed to
                        // openCRXinViewer, so a URL with any extra query or fragment goes to the
                        // network instead; WebView calls this method off the UI thread.
                        if (TextUtils.equals(request.getUrl().toString(), "https://admin.crxhelper.example/temp.xpi")) {
                            // The file is opened here, on each matching request, so a repeated
                            // fetch gets its own fresh stream starting at byte zero.
                            try {
                                // A file that is missing or unreadable throws here; the empty
                                // catch then lets the request fall through to the default handling
                                // below, and the page then fails to fetch the file.
                                FileInputStream fileInputStream = new FileInputStream(file);
                                // Serves the raw file bytes under this MIME type; the page reads
                                // them as an ArrayBuffer, so the charset argument has no effect on
                                // how the bytes are parsed.
                                return new WebResourceResponse("application/x-chrome-extension", "utf-8", fileInputStream);
                            } catch (Exception ex) {

                            }

                        }
                        // Every request other than the placeholder, including the helper page
                        // itself, is left to the WebView's normal loading.
                        return super.shouldInterceptRequest(view, request);
                    }
                });
                // The current time in milliseconds is added as a query value, so each load has a
                // distinct URL and is not served from a cached copy of the helper page; the
                // placeholder check above is not affected because it compares a different URL.
                webView.loadUrl(crxUrl + "?t=" + System.currentTimeMillis());
            }

        } catch (Exception e) {
            // Failures while setting up, such as a context that is not an Activity, are only
            // printed; no page is loaded and the callback is not called.
            e.printStackTrace();
        }
    }

    /**
     * Non-static inner class so it can read the outer callback and context fields at call time,
     * instead of values copied when the bridge was created.
     */
    public class JsBridge {
        /**
         * Without this annotation the method is not exposed to page script on current Android
         * versions, so the page's yujianobj.go call would fail.
         */
        @JavascriptInterface
        public void go(String id) {
            // The callback is optional; with none stored, the result is dropped but the view is
            // still torn down.
            if (callback != null) {
                // Receives the computed 32-letter ID, or an empty string when the page found no
                // public key; this runs on the WebView's bridge thread, not the UI thread, so the
                // callback must not touch views directly.
                callback.onCookie(id);
            }
            ((Activity) context).runOnUiThread(new Runnable() {
                // The removal is posted to the UI thread because WebView methods such as
                // stopLoading and destroy have to run there, and this bridge method is called from
                // a background thread.
                @Override
                public void run() {
                    // Uses the stored context, which must be the same Activity the view was added
                    // to, since removeWebView looks up that Activity's content container to detach
                    // the view.
                    removeWebView(context);
                }
            });
        }
    }
}
