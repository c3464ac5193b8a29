package com.norvanex.moduleuser.utils;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.beans.BookNetItem;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests every bookmarked url and reports its HTTP status (0 when unreachable), one result per
 * bookmark, from okhttp's worker threads.
 */
public class BookmarkChecker {

    public interface Callback {
        void onResult(BookNetItem item);
    }

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .followRedirects(false)
            .build();

    public void check(List<NewBookmarkBean> bookmarks, Callback callback) {
        for (NewBookmarkBean bean : bookmarks) {
            String url = bean.getUrl();
            Request request;
            try {
                request = new Request.Builder().url(url).head().build();
            } catch (Exception e) {
                callback.onResult(new BookNetItem(url, 0));
                continue;
            }
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onResult(new BookNetItem(url, 0));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    response.close();
                    callback.onResult(new BookNetItem(url, response.code()));
                }
            });
        }
    }
}
