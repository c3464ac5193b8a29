/*
 * Asks a server for a short link to a given URL and shows it in an input dialog with a copy
 * button. getDuanLian shows a wait dialog, posts the URL with two MD5 values, and on the network
 * callback hops back to the UI thread to show the result and close the dialog.
 */
package com.example.modulewebExposed.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.norvanex.modulewebbase.R;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulenetrequest.ServiceApi;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ShortUrlUtil {

    /**
     * mContext must be an AppCompatActivity, since it is cast for the dialogs and for
     * runOnUiThread. intent is the long URL to shorten.
     */
    public static void getDuanLian(Context mContext, String intent) {
        WaitDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.ingeting));
        // key is the MD5 of the URL's MD5 followed by a fixed suffix; sign is the MD5 of the URL
        // alone.
        RequestBody body = new FormBody.Builder()
                .add("key", Md5Util.MD5(Md5Util.MD5(intent) + "SHORT_URL_SALT_PLACEHOLDER"))
                .add("url", intent)
                .add("sign", Md5Util.MD5(intent))
                .build();

        // A new client is built on every call, with 5-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(ServiceApi.getDuanLian())
                .post(body)
                .build();

        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure no message is shown; the only step is TipDialog.dismiss, run
                        // on the UI thread because this callback runs on an OkHttp thread.
                        TipDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Every quote and backslash is removed from the body, so a JSON string such as
                    // "abc\/d" becomes abc/d.
                    final String application = response.body().string().replaceAll("\"", "").replaceAll("\\\\", "");
                    // An empty reply shows no dialog; the dismiss below still runs.
                    if (!TextUtils.isEmpty(application)) {
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                InputDialog.build((AppCompatActivity) mContext)
                                        .setTitle(R.string.tip)
                                        .setMessage(mContext.getString(R.string.getshort))
                                        .setInputText(application)
                                        .setOkButton(R.string.copy, new OnInputDialogButtonClickListener() {
                                            @Override
                                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                                // Copies the text the server returned, not any edits
                                                // made in the input field.
                                                ApplicationUtils.copyTextToClipboard(mContext, application, mContext.getString(R.string.copyok));
                                                return false;
                                            }
                                        }).setCancelButton(R.string.cancel)
                                        .setCancelable(true)
                                        .show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                    }
                });
                response.close();
            }
        });
    }

}
