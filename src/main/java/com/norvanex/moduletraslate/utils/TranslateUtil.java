/*
 * Translates text by posting it to the server's translate endpoint on a new background thread and
 * passing the result to a callback. The target language is English when the text contains Chinese
 * and Chinese otherwise, with the source set to auto. A reply with code 0 yields the first entry
 * of its data array, trimmed and prefixed with a localized label. Any other code, a network error
 * or a parse error ends quietly with no callback.
 */
package com.norvanex.moduletraslate.utils;

import android.content.Context;

import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.moduletraslate.R;

import org.json.JSONObject;

import config.ServerUrls;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TranslateUtil {

    /**
     * Created once from the first Context passed to getInstance; later calls ignore their argument
     * and return that same object.
     */
    private static TranslateUtil mInstance = null;
    private final Context mContext;

    public static synchronized TranslateUtil getInstance(Context mContext) {
        if (mInstance == null) {
            mInstance = new TranslateUtil(mContext);
        }
        return mInstance;
    }

    public TranslateUtil(Context context) {
        this.mContext = context;
    }

    public void tranto(String question, CallBack mcb) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Every request waits one second on the worker thread before being sent.
                    Thread.sleep(1000);
                    String aim = "en";
                    // E.g. "你好" keeps "en", while "hello" switches to "zh".
                    if (!MyUtils.isContainChinese(question)) {
                        aim = "zh";
                    }
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    RequestBody body = new FormBody.Builder().add("text", question).build();
                    Request request = new Request.Builder()
                            .url(ServerUrls.getTranslateUrl() + "?from=auto&to=" + aim)
                            .post(body)
                            .build();
                    Response response = client.newCall(request).execute();
                    // The answer is {"code":0,"data":["translation"]}
                    JSONObject json = new JSONObject(response.body().string());
                    // A missing or non-zero code returns without calling the callback, so callers
                    // get no failure signal.
                    if (json.optInt("code", -1) != 0) return;
                    String finalResult = json.getJSONArray("data").getString(0);
                    // The callback runs on this worker thread, so an implementation that updates
                    // views must switch to the main thread itself.
                    mcb.setTranslateText(mContext.getString(R.string.yiwen) + finalResult.trim());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    public interface CallBack {
        void setTranslateText(String s);
    }
}
