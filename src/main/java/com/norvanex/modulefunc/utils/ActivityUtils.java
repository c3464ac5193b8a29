package com.norvanex.modulefunc.utils;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvanex.modulebase.beans.FoxPlugBean;
import com.norvanex.modulebase.beans.FoxVersionBean;
import com.norvanex.modulebase.beans.HuLianListBean;
import com.norvanex.modulebase.beans.LoginMsgBean;
import com.norvanex.modulebase.beans.SubscribeBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulefunc.beans.BooknMarkBean;
import com.norvanex.modulefunc.beans.ShopHaveBean;
import com.norvanex.modulenetrequest.model.SearchEnigneBean;

import org.json.JSONObject;
import org.jsoup.Jsoup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import config.ServerUrls;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Client of the browser's server. Requests are built from ServerUrls and sent with okhttp on its
 * background threads; the callback gets the parsed answer there.
 * Most answers are {"code":0,"msg":"..","data":..}: code 0 passes data (as text) on, any other
 * code fails with msg.
 */
public class ActivityUtils {

    private static final ActivityUtils INSTANCE = new ActivityUtils();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Gson gson = new Gson();

    public static ActivityUtils getInstance() {
        return INSTANCE;
    }

    public interface CloudCallback {
        void onSuccess(Object result);

        default void onFail() {
        }

        // Failure with the server's message (null when there is none).
        default void onFail(String msg) {
            onFail();
        }
    }

    // Turns a response body into the callback's result; throwing means failure.
    private interface Parser {
        Object parse(String body) throws Exception;
    }

    // A refusal from the server, carrying its message.
    private static class ServerError extends Exception {
        ServerError(String msg) {
            super(msg);
        }
    }

    private static Object data(String body) throws Exception {
        JSONObject json = new JSONObject(body);
        if (json.optInt("code", -1) != 0) {
            throw new ServerError(json.optString("msg"));
        }
        Object data = json.opt("data");
        return data == null || data == JSONObject.NULL ? null : data.toString();
    }

    private static String userKey() {
        UserMsgBean user = UserUtil.getUserInfo();
        return user == null ? "" : user.getMkey();
    }

    private void send(Request request, CloudCallback cb, Parser parser) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                cb.onFail(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Object result;
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code());
                    }
                    result = parser.parse(r.body().string());
                } catch (Exception e) {
                    cb.onFail(e instanceof ServerError ? e.getMessage() : null);
                    return;
                }
                cb.onSuccess(result);
            }
        });
    }

    private void get(String url, CloudCallback cb, Parser parser) {
        send(new Request.Builder().url(url).build(), cb, parser);
    }

    // Posts a form made of name, value pairs.
    private void post(String url, CloudCallback cb, Parser parser, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        send(new Request.Builder().url(url).post(form.build()).build(), cb, parser);
    }

    // ---- account ----

    public void sendPhoneCode(String phone, CloudCallback cb) {
        post(ServerUrls.getPhoneSendUrl(), cb, ActivityUtils::data, "phone", phone);
    }

    // Result: the server's code as Integer (0 bound, 1 number already taken); any other code fails.
    public void bindPhone(String cookie, String phone, String code, CloudCallback cb) {
        post(ServerUrls.getPhoneBindUrl(), cb, body -> {
            int result = new JSONObject(body).getInt("code");
            return result == 0 || result == 1 ? Integer.valueOf(result) : data(body);
        }, "cookie", cookie, "phone", phone, "code", code);
    }

    // Succeeds when the account is registered.
    public void checkAccount(String account, CloudCallback cb) {
        post(ServerUrls.getCheckAccountUrl(), cb, ActivityUtils::data, "account", account);
    }

    // Signs in (or registers); the answer is a LoginMsgBean whose cookie becomes the login.
    public void login(String account, String password, boolean register, CloudCallback cb) {
        post(register ? ServerUrls.getRegisterUrl() : ServerUrls.getDoLoginUrl(), cb, this::saveLogin,
                "account", account, "password", password);
    }

    // First step of code login: the data is the sign loginWithSign takes.
    public void confirmPhoneCode(String phone, String code, CloudCallback cb) {
        post(ServerUrls.getPhoneConfirmUrl(), cb, ActivityUtils::data, "phone", phone, "code", code);
    }

    // Second step of code login.
    public void loginWithSign(String account, String sign, CloudCallback cb) {
        post(ServerUrls.getPhoneLoginUrl(), cb, this::saveLogin, "account", account, "sign", sign);
    }

    // Result: the link that opens WeChat at the official account.
    public void getWxDirectUrl(CloudCallback cb) {
        get(ServerUrls.getWxDirectUrl(), cb, ActivityUtils::data);
    }

    // A login answer (LoginMsgBean) whose cookie becomes the login.
    private Object saveLogin(String body) throws Exception {
        LoginMsgBean msg = gson.fromJson(body, LoginMsgBean.class);
        if (msg.getStatus() == -1) {
            throw new ServerError(msg.getDetail());
        }
        UserPreference.saveLoginMsg(msg.getCookie());
        return msg.getCookie();
    }

    // Checks the login; data is the user, stored as the login message so UserUtil reads it back.
    public void checkLogin(CloudCallback cb, UserMsgBean user) {
        post(ServerUrls.getCheckValidityUrl() + System.currentTimeMillis(), cb, body -> {
            Object fresh = data(body);
            if (fresh != null) {
                UserPreference.saveLoginMsgNo(fresh.toString());
            }
            return UserUtil.getUserInfo();
        }, "cookie", user == null ? "" : user.getMkey());
    }

    // Succeeds only when the account has paid (VIP); fails with the server's message otherwise.
    public void checkVip(CloudCallback cb) {
        post(ServerUrls.getTempVipUrl(), cb, ActivityUtils::data, "cookie", userKey());
    }

    // ---- home icons ----

    // Result: the raw answer text {"res": icon list JSON, "icon": archive url, "md5": archive md5}.
    public void getIcons(String cookie, CloudCallback cb) {
        post(ServerUrls.getIconListUrl(), cb, body -> body, "cookie", cookie);
    }

    public void uploadIcons(String cookie, String res, CloudCallback cb) {
        post(ServerUrls.getCreateIconUrl(), cb, ActivityUtils::data, "cookie", cookie, "res", res);
    }

    // ---- passwords and bookmarks ----

    public void uploadPasswordBackup(String json, CloudCallback cb) {
        post(ServerUrls.getUploadPwUrl(), cb, ActivityUtils::data, "cookie", userKey(), "data", json);
    }

    // Result: the backup JSON text.
    public void downloadPasswordBackup(CloudCallback cb) {
        post(ServerUrls.getPasswordDownloadUrl(), cb, ActivityUtils::data, "cookie", userKey());
    }

    // Result: ArrayList<BooknMarkBean>.
    public void loadCollectBookmarks(CloudCallback cb) {
        post(ServerUrls.getBookmarkUrl(), cb, body -> gson.fromJson((String) data(body),
                new TypeToken<ArrayList<BooknMarkBean>>() {
                }.getType()), "cookie", userKey());
    }

    // Result: "md5#version#time" of the cloud bookmarks; fails with "empty" when there are none.
    public void getBookmarkVersion(CloudCallback cb) {
        post(ServerUrls.getBookmarkV2Url(), cb, ActivityUtils::data, "cookie", userKey());
    }

    // Result: the cloud bookmark tree as JSON text.
    public void getAllBookmarks(CloudCallback cb) {
        post(ServerUrls.getAllBookmarksUrl(), cb, ActivityUtils::data, "cookie", userKey());
    }

    public void uploadBookmarks(String content, String version, CloudCallback cb) {
        post(ServerUrls.getCreateBookmarkUrl(), cb, ActivityUtils::data, "cookie", userKey(),
                "content", content, "version", version);
    }

    public void clearCloudBookmarks(CloudCallback cb) {
        post(ServerUrls.getClearCloudUrl(), cb, ActivityUtils::data, "cookie", userKey());
    }

    // ---- interconnect (devices of one account) ----

    public void uploadHlData(String token, String type, String content, CloudCallback cb) {
        post(ServerUrls.getUploadTxtUrl(), cb, ActivityUtils::data, "token", token, "type", type, "content", content);
    }

    public void getHuLianBookMark(String token, String type, CloudCallback cb) {
        post(ServerUrls.getPcDataUrl(), cb, body -> gson.fromJson(body, HuLianListBean.class),
                "token", token, "type", type);
    }

    // Result: what the other device sent, "reloadtoken" when the token is stale, or null.
    public void pollCast(String token, CloudCallback cb) {
        post(ServerUrls.getOnlineUrl(), cb, ActivityUtils::data, "token", token);
    }

    // Result: a new interconnect token.
    public void refreshToken(CloudCallback cb) {
        post(ServerUrls.getFreshTokenUrl(), cb, ActivityUtils::data, "cookie", userKey());
    }

    // Result: SubscribeBean, the user's site subscriptions and unread count.
    public void fetchSubscribeInfo(CloudCallback cb) {
        post(ServerUrls.getApiBaseUrl() + "/Subscribe/info", cb, body -> gson.fromJson(body, SubscribeBean.class),
                "cookie", userKey());
    }

    // ---- pages ----

    // Result: the QR code data made for url.
    public void requestPage(String url, CloudCallback cb) {
        post(ServerUrls.getQrcodeCreateUrl(), cb, ActivityUtils::data, "url", url);
    }

    // Result: the link under which the server shares url.
    public void shareLink(String url, CloudCallback cb) {
        post(ServerUrls.getShareHtmlsUrl(), cb, ActivityUtils::data, "url", url, "cookie", userKey());
    }

    // Succeeds with url when the page answers with a success status.
    public void checkPage(String url, CloudCallback cb) {
        get(url, cb, body -> url);
    }

    // Blocking: the page title of url, "" when it cannot be loaded.
    public String fetchTitle(String url) {
        try (Response r = client.newCall(new Request.Builder().url(url).build()).execute()) {
            return Jsoup.parse(r.body().string()).title();
        } catch (Exception e) {
            return "";
        }
    }

    public void getSecondPage(CloudCallback cb) {
        get(ServerUrls.getSecondPageUrl(), cb, body -> body);
    }

    // Result: the dev tools script text.
    public void loadDevTools(CloudCallback cb) {
        get(ServerUrls.getDevToolUrl(), cb, body -> body);
    }

    // Result: ArrayList<SearchEnigneBean>; also kept as "enginecache" for the next start.
    public void getEngines(CloudCallback cb) {
        get(ServerUrls.getEngineUrl(), cb, body -> {
            ArrayList<SearchEnigneBean> list = gson.fromJson(body,
                    new TypeToken<ArrayList<SearchEnigneBean>>() {
                    }.getType());
            UserPreferenceDefault.save("enginecache", body);
            return list;
        });
    }

    public void downloadJs(int id, CloudCallback cb) {
        get(ServerUrls.getSjsDownloadUrl() + id, cb, body -> gson.fromJson(body, JSFromNetBean.class));
    }

    // ---- extensions ----

    public void checkFoxVersion(String id, String version, CloudCallback cb) {
        get(ServerUrls.getCheckFoxVersionUrl(id, version), cb, body -> gson.fromJson(body, FoxVersionBean.class));
    }

    // Asks the store whether it has this extension: code 2 none, 0 a store copy, other a paid copy.
    public void getShopHave(String name, String version, CloudCallback cb) {
        get(ServerUrls.getShopHaveUrl(name, version), cb, body -> gson.fromJson(body, ShopHaveBean.class));
    }

    public void getFoxByType(int type, CloudCallback cb) {
        post(ServerUrls.getFoxByTypeUrl(), cb, body -> gson.fromJson(body, FoxPlugBean.class),
                "type", String.valueOf(type));
    }

    // Asks the extension's own update server (its updatecheck XML); result: ShopHaveBean.DetailBean.
    public void getCrxUpdateMsg(String crxId, String version, String updateUrl, CloudCallback cb) {
        HttpUrl url = HttpUrl.parse(updateUrl);
        if (url == null) {
            cb.onFail(null);
            return;
        }
        url = url.newBuilder().addQueryParameter("response", "updatecheck")
                .addQueryParameter("x", "id=" + crxId + "&v=" + version + "&uc").build();
        client.newCall(new Request.Builder().url(url).build())
                .enqueue(new UpdateCheckCallback(this, new ShopHaveBean.DetailBean(), version, cb, crxId));
    }
}
