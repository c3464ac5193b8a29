package com.norvanex.moduletraslate.utils;

import android.content.Context;

import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.moduletraslate.R;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends text to a translation endpoint on a background thread.
 */
public class TranslateUtil {

    private static TranslateUtil mInstance = null;
    private final Context mContext;

    /**
     * Only the first context passed is kept; later calls return the same instance and ignore their
     * argument.
     */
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
                    // Waits one second before sending each request.
                    Thread.sleep(1000);
                    String aim = "en";
                    // Text containing Chinese is translated to English; anything else is
                    // translated to Chinese.
                    if (!MyUtils.isContainChinese(question)) {
                        aim = "zh";
                    }
                    OkHttpClient client = new OkHttpClient().newBuilder()
                            .build();
                    MediaType.parse("text/plain");
                    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                            .addFormDataPart("text", question)
                            .build();
                    Request request = new Request.Builder()
                            .url("https://api.appserver.example/public/lightrans.php?from=auto&to=" + aim)
                            .method("POST", body)
                            .build();
                    Response response = client.newCall(request).execute();

                    String finalResult = response.body().string();
                    // The callback runs on this worker thread, not the UI thread; on any failure
                    // it is never called.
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
