/*
 * Holds one shared MWebmsgBean of web lookup settings. The constructor first fills it from a JSON
 * default built into the code, then starts an asynchronous OkHttp request to ServiceApi.getSafe().
 * If that reply parses, it replaces the bean. Until the reply arrives, or if it fails, the default
 * stays in place.
 */
package com.norvanex.modulefunc.safe;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norvanex.modulefunc.safe.beans.MWebmsgBean;
import com.norvanex.modulenetrequest.ServiceApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

//这里获取公共消息
public class SafeMsgUtil {

    private final OkHttpClient mClient;
    private final Context mContext;

    /**
     * Built once by the synchronized getInstance, and the Context from that first call is kept for
     * the instance's life. Later contexts are ignored. The constructor is public too, and each
     * direct call starts its own request.
     */
    private static SafeMsgUtil mInstance = null;
    private MWebmsgBean mAppBean;

    public synchronized static SafeMsgUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SafeMsgUtil(
                    context);
        }
        return mInstance;
    }

    public SafeMsgUtil(Context context) {
        this.mContext = context;
        mClient = new OkHttpClient();
        // Keys match MWebmsgBean field names. jkicon, guanjia and weixin are absent here, so they
        // stay null until the server reply sets them.
        String application = "{\"jiekou\":\"0\",\"jk1url\":\"http://micp.chinaz.com/?query=%s\",\"jk1_danwei\":\"#icp-cont > div:nth-child(4) > table > tbody > tr:nth-child(1) > td.z-tl\",\"jk1_xz\":\"#icp-cont > div:nth-child(4) > table > tbody > tr:nth-child(2) > td.z-tl\",\"jk1_bah\":\"#icp-cont > div:nth-child(4) > table > tbody > tr:nth-child(3) > td.z-tl\",\"jk1_mc\":\"#icp-cont > div:nth-child(4) > table > tbody > tr:nth-child(4) > td.z-tl\",\"safe_gj\":\"https://urlsec.qq.com/check.html?url=%s\",\"safe_gjtag\":\"#app > div.smain > div > div.layout-right > div > div > div.check-result > div.result > p.result-status.result-unkown > span\",\"safe_wx\":\"https://service.example/index.php/api/web/wxdect\",\"jk2url\":\"https://service.example/index.php/api/web/wxdectba\"}";
        JsonParser parser = new JsonParser();  //创建JSON解析器
        JsonObject jsonArray = parser.parse(application).getAsJsonObject();  //创建JsonObject对象
        Gson gson = new Gson();
        mAppBean = gson.fromJson(jsonArray, MWebmsgBean.class);
        ruleWeb();
    }

    /**
     * Only drops the static reference. The next getInstance builds a new instance and sends a new
     * request, while a request already in flight still completes on the old object.
     */
    public void destory() {
        mInstance = null;
    }

    public void ruleWeb() {
        Request request = new Request.Builder()
                .url(ServiceApi.getSafe())
                .build();

        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                try {
                    // A body that is not a JSON object makes getAsJsonObject throw; the catch
                    // prints it and leaves the previous bean. The assignment runs on OkHttp's
                    // callback thread.
                    String application = response.body().string();
                    JsonParser parser = new JsonParser();  //创建JSON解析器
                    JsonObject jsonArray = parser.parse(application).getAsJsonObject();  //创建JsonObject对象
                    Gson gson = new Gson();
                    mAppBean = gson.fromJson(jsonArray, MWebmsgBean.class);
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
