/*
 * Shared holder of the safety-check configuration, created lazily by getInstance and reused until
 * clearInstance drops it. The constructor first loads a built-in default SafeConfig from an
 * embedded JSON string, then starts an asynchronous OkHttp request to ServerUrls.getParmSafeUrl().
 * When that response parses, it replaces config wholesale; on network or parse failure the
 * defaults stay. config therefore holds the built-in value until a refresh callback assigns a new
 * one.
 */
package com.norvanex.modulefunc.safe;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import config.ServerUrls;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import app.info.SafeConfig;

public class SafeCheckClient {

    private static SafeCheckClient instance;

    /**
     * synchronized so concurrent first calls create a single client; the context passed on later
     * calls is not used.
     */
    public static synchronized SafeCheckClient getInstance(Context context) {
        if (instance == null) {
            instance = new SafeCheckClient(context);
        }
        return instance;
    }


    //保存传入的context
    private final Context context;

    private final OkHttpClient httpClient;
    private SafeConfig config;

    /**
     * Public, so a caller can also build a client outside the shared instance, each with its own
     * OkHttpClient and refresh.
     */
    public SafeCheckClient(Context context) {
        this.context = context;
        httpClient = new OkHttpClient();
        // 先用内置的默认配置
        JsonParser parser = new JsonParser();
        // The defaults go through the same JsonParser and Gson path as the remote response, so
        // both must map onto SafeConfig's fields the same way.
        String map = "{\"jiekou\":\"0\",\"jk1url\":\"http://micp.chinaz.com/?query=%s\",\"jk1_danwei\":\"#icp-cont > div:nth-child(4) > table > tbody > tr:nth-child(1) > td.z-tl\",\"jk1_xz\":\"#icp-cont > div:nth-child(4) > table > tbody > tr:nth-child(2) > td.z-tl\",\"jk1_bah\":\"#icp-cont > div:nth-child(4) > table > tbody > tr:nth-child(3) > td.z-tl\",\"jk1_mc\":\"#icp-cont > div:nth-child(4) > table > tbody > tr:nth-child(4) > td.z-tl\",\"safe_gj\":\"https://urlsec.qq.com/check.html?url=%s\",\"safe_gjtag\":\"#app > div.smain > div > div.layout-right > div > div > div.check-result > div.result > p.result-status.result-unkown > span\",\"safe_wx\":\"https://service.example/index.php/api/web/wxdect\",\"jk2url\":\"https://service.example/index.php/api/web/wxdectba\"}";
        JsonObject jsonObject = parser.parse(map).getAsJsonObject();
        //使用GSON，直接转成Bean对象
        Gson gson = new Gson();

        config = gson.fromJson(jsonObject, SafeConfig.class);
        refreshConfig();
    }

    /**
     * Only drops the static reference; an existing client and its pending refresh keep running,
     * and the next getInstance builds a fresh one.
     */
    public void clearInstance() {
        instance = null;
    }

    /**
     * Each call issues a new request, and whichever successful response is handled last decides
     * config.
     */
    public void refreshConfig() {
        Request request = new Request.Builder()
                .url(ServerUrls.getParmSafeUrl())
                .build();

        httpClient.newCall(request).enqueue(new Callback() {
            // Network failures are ignored, leaving the current config unchanged.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // Reading, parsing and mapping share one try, so an empty body, non-JSON text
                    // or a non-object root leaves config as it was.
                    String data = response.body().string();
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = parser.parse(data).getAsJsonObject();
                    Gson gson = new Gson();
                    config = gson.fromJson(jsonObject, SafeConfig.class);
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
