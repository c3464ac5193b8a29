/*
 * Client for a forum server: loads pages of posts, logs in with a saved code, fetches a post's
 * replies and sends a reply. All calls go asynchronously through one shared OkHttpClient, and
 * their results reach a PostCallBack on OkHttp's threads rather than the caller's. Every request
 * is built by createRequest, which appends a path and query to the forum base URL, asks for JSON
 * and adds the user's token as a header. The user state is either set through setUserInfo or read
 * back from the JSON that login saves in UserPreference.
 */
package com.norvanex.luntan;

import android.text.TextUtils;
import android.util.Log;

import com.example.moduledatabase.sp.UserPreference;
import com.google.gson.Gson;
import com.norvanex.luntan.beans.Login;
import com.norvanex.luntan.beans.Post;

import java.io.IOException;

import config.ServerUrls;
import okhttp3.FormBody;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DuolaApi {
    /**
     * Read once per instance; each path below is appended to it as is.
     */
    private String BaseUrl = ServerUrls.getForumApiUrl();

    String post = "wxpost/getAppPosts";
    String login = "wxuser/applogin";
    String comments = "wxpost/getComments";
    String addComment = "wxpost/addComment";


    public OkHttpClient mClient = new OkHttpClient();

    private final Gson mGson = new Gson();

    /**
     * success receives a parsed bean or the response text; error receives OkHttp's IOException, or
     * null when the body was not the expected reply.
     */
    public interface PostCallBack {
        void success(Object object);

        void error(Object object);
    }


    private Login userInfo;

    public void setUserInfo(Login userInfo) {
        this.userInfo = userInfo;
    }

    public Login getUserInfo() {
        return userInfo;
    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * Returns null if building fails, e.g. when Request.Builder rejects the joined URL; an
     * exception while reading the token is swallowed, and the request is then built without a
     * token header.
     */
    private Request createRequest(String URL) {
        Request request = null;
        try {
            Request.Builder requestBuilder = new Request.Builder().url(BaseUrl + URL);
            requestBuilder.addHeader("Content-Type", "application/json");
            requestBuilder.addHeader("Accept", "application/json");
            try {
                // With a Login in memory its token is sent. Otherwise the saved JSON is parsed
                // into userInfo, so the token goes out only from the next request onward.
                if (userInfo != null)
                    requestBuilder.addHeader("token", userInfo.getData().getToken());
                else {
                    String u = UserPreference.read("duolaUserInfo","");
                    if (!TextUtils.isEmpty(u)) {
                        userInfo = mGson.fromJson(u,Login.class);
                    }
                }
            } catch (Exception e) {

            }
            request = requestBuilder.build();
        } catch (Exception e) {

        }
        return request;
    }


    public void getPost(int page, int lastid, int topidId, PostCallBack callback) {
        // Scope id 1 is used until a Login is known.
        int sc = 1;
        if (userInfo != null)
            sc = userInfo.getData().getScId();

        Request request = createRequest(post + "?scId=" + sc + "&pageIndex=" + page + "&lastindex=" + lastid + "&toId=" + topidId);
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responStr = response.body().string();
                responStr = responStr.trim();
                Log.e("response1", responStr);
                Gson gson = new Gson();
                // Any body that does not start with { ends in error(null); unlike login, a Gson
                // parse error is not caught here.
                if (responStr.startsWith("{")) {
                    Post post = gson.fromJson(responStr, Post.class);
                    callback.success(post);
                } else
                    callback.error(null);
            }
        });
    }

    public void login(PostCallBack callback) {
        // The code is read from the duolaInfo preference, and an empty value is still sent.
        String code = UserPreference.read("duolaInfo", "");
        Request request = createRequest(login + "?code=" + code);
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responStr = response.body().string();
                responStr = responStr.trim();
                Gson gson = new Gson();
                try {
                    if (responStr.startsWith("{")) {
                        Login post = gson.fromJson(responStr, Login.class);
                        // Code 1 marks a successful login, and only then is the raw JSON saved.
                        // userInfo is not set here; createRequest loads the saved JSON while
                        // userInfo is still null.
                        if (post.getCode() == 1) {
                            callback.success(post);
                            UserPreference.save("duolaUserInfo", responStr);
                            return;
                        }
                    }
                } catch (Exception e) {

                }
                callback.error(null);
            }
        });

    }


    /**
     * Replies of one post, in the shape of a post list (each reply: id, name = its text, user).
     */
    public void getComments(int postId, PostCallBack callback) {
        mClient.newCall(createRequest(comments + "?postId=" + postId)).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responStr = response.body().string().trim();
                // A non-2xx status also ends in error(null), which getPost does not check.
                if (response.isSuccessful() && responStr.startsWith("{")) {
                    callback.success(mGson.fromJson(responStr, Post.class));
                } else
                    callback.error(null);
            }
        });
    }

    /**
     * Posts a reply to a post; success gets the server's text, a refusal (code other than 1) or a
     * failed request error.
     */
    public void reply(int postId, String text, PostCallBack callback) {
        // createRequest supplies the URL and the headers, including the token, and newBuilder
        // turns that request into a form POST with postId and name fields.
        Request request = createRequest(addComment).newBuilder()
                .post(new FormBody.Builder().add("postId", String.valueOf(postId)).add("name", text).build())
                .build();
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.error(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responStr = response.body().string().trim();
                try {
                    // The body must parse as a JSON object whose code is 1; anything else,
                    // including non-JSON text, ends in error(null).
                    if (response.isSuccessful() && new org.json.JSONObject(responStr).optInt("code") == 1) {
                        callback.success(responStr);
                        return;
                    }
                } catch (Exception ignored) {
                }
                callback.error(null);
            }
        });
    }
}
