/*
 * Finishes an update check for one app by reading the OkHttp response body and finding the app
 * element whose appid matches. It then fills the shared DetailBean with the offered version and
 * codebase URL. Parsing runs in UpdateResponseTask on GeekThreadPools, off the OkHttp callback
 * thread. Each path shown ends in callback.onSuccess. On network or read failure, parse failure,
 * no matching app, or an empty version, the detail gets currentVersion and an empty download URL,
 * meaning no update.
 */
package com.norvanex.modulefunc.utils;

import android.text.TextUtils;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulefunc.beans.ShopHaveBean;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

class UpdateCheckCallback implements Callback {
    final ActivityUtils activityUtils;
    final ShopHaveBean.DetailBean detail;
    final String currentVersion;
    final ActivityUtils.CloudCallback callback;
    final String appId;

    UpdateCheckCallback(final ActivityUtils activityUtils,
                        final ShopHaveBean.DetailBean detail,
                        final String currentVersion,
                        final ActivityUtils.CloudCallback callback,
                        final String appId) {
        this.activityUtils = activityUtils;
        this.detail = detail;
        this.currentVersion = currentVersion;
        this.callback = callback;
        this.appId = appId;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Failure is reported as success with the current version and an empty URL, so callers see
        // "no update" instead of an error.
        detail.setVersion(currentVersion);
        detail.setDownloadurl("");
        callback.onSuccess(detail);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            // The body is read here on the OkHttp thread, and parsing is handed to the pool; if the
            // body cannot be read or the task is not queued, the result is reported as "no
            // update".
            final String result = response.body().string();
            GeekThreadPools.executeWithGeekThreadPool(new UpdateResponseTask(this, result));
        } catch (Exception ignored) {
            // The exception is not passed on; onFailure doesn't use its exception argument.
            onFailure(call, null);
        }
        // Runs on both paths, so the response is released even when reading the body threw.
        response.close();
    }

    class UpdateResponseTask implements Runnable {
        final UpdateCheckCallback owner;
        final String body;

        UpdateResponseTask(final UpdateCheckCallback owner, final String body) {
            this.owner = owner;
            this.body = body;
        }

        @Override
        public void run() {
            try {
                // Parsed with Jsoup's default HTML parser; select("app") matches every element
                // named app anywhere in the document.
                Document document = Jsoup.parse(body);
                Elements size = document.select("app");
                for (int i = 0; i < size.size(); i++) {
                    Element element = size.get(i);
                    String id = element.attr("appid");
                    // Only the first app with a matching appid decides the result, because the
                    // return below ends the scan.
                    if (TextUtils.equals(id, owner.appId)) {
                        Elements updatecheck = element.select("updatecheck");
                        if (updatecheck.size() > 0) {
                            String version = updatecheck.get(0).attr("version");
                            // An updatecheck with no version attribute counts as no update, the
                            // same as a missing updatecheck.
                            if (TextUtils.isEmpty(version)) {
                                owner.detail.setVersion(owner.currentVersion);
                                owner.detail.setDownloadurl("");
                            } else {
                                // For example, version="2.1" with codebase="u" sets version 2.1
                                // and URL u; codebase is taken as-is and may be empty.
                                String codebase = updatecheck.get(0).attr("codebase");
                                owner.detail.setVersion(version);
                                owner.detail.setDownloadurl(codebase);
                            }
                        } else {
                            owner.detail.setVersion(owner.currentVersion);
                            owner.detail.setDownloadurl("");
                        }
                        owner.callback.onSuccess(owner.detail);
                        return;
                    }
                }
            } catch (Exception e) {
                // Parse errors fall through to the no-update result below.
                e.printStackTrace();
            }
            // Reached when no app matches or parsing threw, so the caller is still called back
            // exactly once here.
            owner.detail.setVersion(owner.currentVersion);
            owner.detail.setDownloadurl("");
            owner.callback.onSuccess(owner.detail);
        }
    }
}
