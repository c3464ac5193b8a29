package com.norvanex.modulefunc.utils;

import android.content.Context;

import com.norvanex.modulebase.utils.FileUtil;

import java.io.FileOutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches a URL into a file with okhttp on the calling thread (a worker thread); the callback gets
 * the file's path once it is written. A failed download calls nothing.
 */
public class FileDownloader {

    public void download(Context context, String path, String url, WebCookieHelper.CookieCallback done) {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            if (!r.isSuccessful()) return;
            FileUtil.copyToFile(r.body().byteStream(), new FileOutputStream(path));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        done.onCookie(path);
    }
}
