/*
 * Sends images, image URLs and m3u8 text to ServiceApi endpoints over OkHttp and hands the
 * server's answer back through the single-method Callbacks interface. Each request method lazily
 * builds one OkHttpClient per instance with 5-second connect and read timeouts, then enqueues an
 * asynchronous call. In onResponse, only bodies that contain the text "status" are parsed, and
 * msg.result is read from the JSON. Callbacks therefore run on OkHttp's background threads. The
 * methods differ in when they call back: some stay silent on failure, uploadTempM3u8 always
 * answers with the server result or the original url, and recognizeTextByUrl answers with text or
 * an empty string.
 */
package com.norvanex.modulenetrequest.utils;

import android.text.TextUtils;

import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulenetrequest.ServiceApi;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageEngine {
    /**
     * Built on this instance's first request and reused by its later requests.
     */
    private OkHttpClient mOkHttpClient;

    private ImageEngine() {
    }

    /**
     * Each call returns a new instance, so separate callers of getInstance do not share a client.
     */
    public static ImageEngine getInstance() {
        return new ImageEngine();
    }


    /**
     * Receives the result string on OkHttp's callback thread, so UI work must be posted to the
     * main thread.
     */
    public interface Callbacks {
        public void bg(String data);
    }

    //识别二维码 只返回第一个
    public void recognizeQrcodeUrl(final String url, final ImageEngine.Callbacks callback) {
        // Posts the image url as a form field. The callback receives the data field of the first
        // msg.result entry and is not called on network failure, a body without status, an empty
        // result or a parse error.
        RequestBody body = new FormBody.Builder()
                .add("url", url)
                .build();

        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
        }

        final Request request = new Request.Builder()
                .url(ServiceApi.qrcodeurl())
                .addHeader("Authorization", "YOUR_API_KEY")
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //得到服务器返回的具体内容
                String responseStr = response.body().string();
                // The substring check filters bodies before parsing; a body lacking "status" is
                // dropped without any callback.
                if (!TextUtils.isEmpty(responseStr) && responseStr.contains("status")) {
                    try {
                        JSONObject obj = new JSONObject(responseStr);
                        JSONArray arrays = obj.getJSONObject("msg").getJSONArray("result");
                        if (arrays.length() > 0) {
                            for (int i = 0; i < arrays.length(); i++) {
                                //识别出来的多个 仅处理第一个

                            }
                            // Only entry 0 is used: results whose data fields are "A" then "B"
                            // yield "A".
                            String data = arrays.getJSONObject(0).getString("data");
                            callback.bg(data);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });

    }

    //上傳文件
    public void uploadTempM3u8(String url, String result1, final ImageEngine.Callbacks callback) {
        String result = result1;
        // With an empty result1, the m3u8 text is read from the local file that
        // FileUtil.checkM3u8LocalHave finds for url. If there is no local file, the callback gets
        // url back at once and no request is sent.
        if (TextUtils.isEmpty(result)) {
            String path = FileUtil.checkM3u8LocalHave(url);
            if (TextUtils.isEmpty(path)) {
                callback.bg(url);
                return;
            }
            result = FileUtil.readFile(path);
        }
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        MediaType mediaType = MediaType.parse("text/plain");
        // No charset is given in the media type, so OkHttp encodes the string as UTF-8.
        RequestBody body = RequestBody.create(mediaType, result);
        final Request request = new Request.Builder()
                .url(ServiceApi.getTempPlayVideo())
                .method("POST", body)
                .addHeader("Content-Type", "text/plain")
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure hands back the original url, so this method answers in this
                // case too.
                callback.bg(url);
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //得到服务器返回的具体内容
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr) && responseStr.contains("status")) {
                    try {
                        JSONObject obj = new JSONObject(responseStr);
                        // This local url shadows the parameter only inside the try block, so the
                        // catch and else branches still pass back the original url parameter.
                        String url = obj.getJSONObject("msg").getString("result");
                        callback.bg(url);

                    } catch (Exception e) {
                        callback.bg(url);
                        e.printStackTrace();
                    }
                } else {
                    callback.bg(url);
                }
            }
        });


    }

    public void recognizeText(File lastFile, final ImageEngine.Callbacks callback) {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
        }
        // The file goes out as a multipart form part named file with the filename headimg.
        RequestBody body1 = RequestBody.create(MediaType.parse("application/octet-stream"),
                lastFile);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", "headimg", body1)
                .build();

        final Request request = new Request.Builder()
                .url(ServiceApi.printedText())
                .addHeader("Authorization", "YOUR_API_KEY")
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .post(requestBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //得到服务器返回的具体内容
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr) && responseStr.contains("status")) {
                    try {
                        JSONObject obj = new JSONObject(responseStr);
                        JSONArray arrays = obj.getJSONObject("msg").getJSONArray("result");
                        StringBuilder stringBuilder = new StringBuilder();
                        if (arrays.length() > 0) {
                            for (int i = 0; i < arrays.length(); i++) {
                                // Joins the text of every entry with no separator: entries "ab"
                                // and "cd" give "abcd". No callback is made if the array is empty,
                                // the request fails or parsing throws.
                                stringBuilder.append(arrays.getJSONObject(i).getString("text"));
                            }
                            callback.bg(stringBuilder.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void recognizeTextByUrl(String url, final ImageEngine.Callbacks callback) {
        if (mOkHttpClient == null) {
            mOkHttpClient = new OkHttpClient().newBuilder()
                    .connectTimeout(5, TimeUnit.SECONDS)
                    .readTimeout(5, TimeUnit.SECONDS)
                    .build();
        }

        RequestBody body = new FormBody.Builder()
                .add("url", url)
                .build();
        final Request request = new Request.Builder()
                .url(ServiceApi.printedTextUrl())
                .addHeader("Authorization", "YOUR_API_KEY")
                .addHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
                .post(body)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failure reports an empty string, so the caller still gets a callback.
                callback.bg("");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                //得到服务器返回的具体内容
                String responseStr = response.body().string();
                if (!TextUtils.isEmpty(responseStr) && responseStr.contains("status")) {
                    try {
                        JSONObject obj = new JSONObject(responseStr);
                        JSONArray arrays = obj.getJSONObject("msg").getJSONArray("result");
                        StringBuilder stringBuilder = new StringBuilder();
                        if (arrays.length() > 0) {
                            for (int i = 0; i < arrays.length(); i++) {
                                stringBuilder.append(arrays.getJSONObject(i).getString("text"));
                            }
                            callback.bg(stringBuilder.toString());
                            // Returning here skips the empty-string callback below. Parse errors,
                            // empty arrays and bodies without status all fall through to that
                            // callback.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                callback.bg("");
            }
        });
    }
}
