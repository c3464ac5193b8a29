/*
 * Checks a batch of bookmark URLs with asynchronous OkHttp GET requests and reports each
 * bookmark's id through the callback, with the HTTP status code or -1 on failure. onResponse and
 * onFailure run on OkHttp's dispatcher threads, so the callback may arrive on background threads.
 * clearAll sets a flag that silences later callbacks and shuts down the client's executor.
 */
package com.norvanex.moduleuser.utils;

import com.example.moduledatabase.sql.model.NewBookmarkBean;
import com.norvanex.modulebase.beans.BookNetItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UrlChecker {

    private OkHttpClient mClient;

    private boolean isDestory = false;

    public void clearAll() {
        isDestory = true;
        if (mClient != null) {
            // After this, responses that still arrive return early without calling back.
            mClient.dispatcher().executorService().shutdown();
        }
    }

    public interface CallBack {
        void res(BookNetItem id);
    }

    public void checkUrls(ArrayList<NewBookmarkBean> urls, CallBack mcb) {

        // A new client is built on every call and replaces the field, so clearAll shuts down only
        // the most recent one; only the connect timeout is set, to 5 seconds.
        mClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS) // 设置连接超时时间
                .build();
        for (NewBookmarkBean item : urls) {
            String url = item.getUrl();
            BookNetItem bookNetItem = new BookNetItem();
            bookNetItem.setId(item.getId());
            bookNetItem.setElapsedTime(System.currentTimeMillis());

            try {
                // A malformed URL makes the builder throw; the catch below reports -1 at once on
                // the calling thread.
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                long startTime = System.currentTimeMillis();
                mClient.newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.printStackTrace();
                        if (isDestory) {
                            return;
                        }
                        // -1 marks a network failure such as a timeout or an unreachable host,
                        // which no HTTP status can produce.
                        bookNetItem.setStatusCode(-1);
                        mcb.res(bookNetItem);

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (isDestory) {
                            return;
                        }
                        // Any status is reported as is, including 404 or 500; OkHttp follows
                        // redirects by default, so this is the status of the final response.
                        int statusCode = response.code();
                        long elapsedTime = System.currentTimeMillis() - startTime;
                        bookNetItem.setStatusCode(statusCode);
                        mcb.res(bookNetItem);
                        response.close(); //关闭响应，释放资源
                    }
                });
            } catch (Exception e) {
                if (isDestory) {
                    return;
                }
                bookNetItem.setStatusCode(-1);
                mcb.res(bookNetItem);
            }


        }


    }


}
