/*
 * Drives a QQ sign-in through the Tencent SDK and reports it to the app's server. onCreate builds
 * the shared Tencent instance. startQQLogin either opens the SDK login or, when the session is
 * already valid, goes straight to fetching the union id. The SDK result returns through
 * handleQQLoginResult to a PostingLoginListener, which runs saveAuthInfo on a pool thread. From
 * there fetchUnionId, fetchUserInfo and postLoginInfo run in that order, each started from the
 * previous step's success callback. A successful server reply is posted to LoginHandler, while
 * openId, unionId and figureUrl carry the state along the chain.
 */
package com.norvanex.moduleqqlogin;

import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.utils.OsUtil;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.kongzue.dialog.interfaces.OnBackClickListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.tencent.connect.UnionInfo;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.norvanex.modulebase.beans.LoginMsgBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;

import config.ServerUrls;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import util.DeviceInfo;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the checkLoginValid and loadUserInfo hooks. They must pass their activity
 * results to handleQQLoginResult, or the SDK login never reaches the listener.
 */
public class LoginBaseActivity extends BaseBackActivity {

    /**
     * Request codes passed through handleQQLoginResult to Tencent.onActivityResultData.
     */
    public static int REQUEST_CODE_QQ_LOGIN = 11101;
    public static int REQUEST_CODE_QQ_AUTH = 10102;
    /**
     * Created with the no-argument Handler constructor, so it uses the Looper of the thread that
     * builds the activity. postLoginInfo sends it a message with what 1 after a successful server
     * reply.
     */
    Handler handler;
    /**
     * Static, so it is shared by every instance, and each onCreate replaces it. It stays null if
     * creation fails, and every method that uses it checks for null first.
     */
    private static Tencent tencent;
    String unionId;
    private IUiListener loginListener;
    public Context mContext;
    /**
     * Static so LoginHandler can read it directly when saving "openid". It is set either from the
     * login JSON in saveAuthInfo or from the SDK in startQQLogin.
     */
    protected static String openId;
    String figureUrl;
    /**
     * True selects the login endpoint, which sends the device id; false selects the bind endpoint,
     * which sends the stored user's cookie.
     */
    public boolean isHasLogin = true;

    public LoginBaseActivity() {
        handler = new LoginHandler(this);
    }

    /**
     * Hook run on the UI thread after a server reply parses without an exception, whether or not
     * its status marked success.
     */
    public void checkLoginValid() {

    }

    /**
     * Inner listener holding the activity. On cancel it shows a message dialog and finishes the
     * activity once OK is pressed. A completed result reaches handleResult only when it is a
     * non-empty JSON object.
     */
    class BaseLoginListener implements IUiListener {

        @Override
        public void onError(UiError e) {
            String errorDetail = e.errorDetail;
        }

        @Override
        public void onWarning(int i) {
        }

        @Override
        public void onCancel() {
            TipDialog.dismiss();
            MessageDialog.show(LoginBaseActivity.this,
                    getResources().getString(R.string.tip),
                    getResources().getString(R.string.LoginActivity_tip2))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            finish();
                            return false;
                        }

                    });
        }

        @Override
        public void onComplete(Object o) {
            if (o == null) {
                return;
            }
            JSONObject json = (JSONObject) o;
            // An empty object means no data came back, so the chain stops here and nothing is
            // saved or posted.
            if (json != null && json.length() == 0) {
                return;
            }
            handleResult(json);

        }

        // Overridden by subclasses
        protected void handleResult(JSONObject json) {
            throw null;
        }
    }

    /**
     * Hook called by LoginHandler after the openid and avatar have been saved.
     */
    public void loadUserInfo() {

    }

    /**
     * Runs only with a valid session. On success it stores unionId and then calls fetchUserInfo.
     * If "unionid" is absent, getString throws and the chain stops silently in the catch.
     */
    private void fetchUnionId() {
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(Object response) {
                    if (null == response) {
                        return;
                    }
                    JSONObject jsonResponse = (JSONObject) response;
                    try {
                        unionId = jsonResponse.getString("unionid");
                        fetchUserInfo();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onWarning(int arg0) {
                }

            };
            UnionInfo unionInfo = new UnionInfo(this, tencent.getQQToken());
            unionInfo.getUnionId(listener);
        }
    }

    /**
     * mContext must be an AppCompatActivity because of the casts below; onCreate sets it to this.
     */
    protected void startQQLogin() {
        // While waiting, a back press offers a dialog whose restart button quits the whole app
        // through BaseApplication.
        WaitDialog.show((AppCompatActivity) mContext
                , mContext.getResources().getString(R.string.LoginActivity_tip1))
                .setOnBackClickListener(new OnBackClickListener() {
                    @Override
                    public boolean onBackClick() {
                        MessageDialog.show((AppCompatActivity) mContext,
                                        getResources().getString(R.string.xieyi),
                                        "启动QQ失败，建议您重启应用"
                                )
                                .setOkButton("重启")
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        BaseApplication.getAppContext().quit();
                                        return false;
                                    }
                                })
                                .setCancelButton(R.string.cancel);
                        return false;
                    }
                });
        // Must be assigned before login so handleQQLoginResult can forward the result to the same
        // listener.
        loginListener = new PostingLoginListener(this);
        // Login starts only when a session is not already valid; with a valid session the chain
        // continues from the union id fetch.
        if (tencent != null && !tencent.isSessionValid()) {
            tencent.login(this, "all", loginListener);
        } else if (tencent != null) {
            openId = tencent.getOpenId();
            fetchUnionId();
        }
    }

    /**
     * Forwards to whichever listener startQQLogin last assigned. Before any startQQLogin call,
     * loginListener is still null.
     */
    protected void handleQQLoginResult(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so code running there can already use mContext.
        mContext = this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        try {
            // The first OsUtil check that matches picks the app id, in the order written, and the
            // final else covers every other build.
            if (OsUtil.checkIsKito(mContext))
                tencent = Tencent.createInstance("QQ_APP_ID_1", mContext);
            else if (OsUtil.checkIsRainsee(mContext))
                tencent = Tencent.createInstance("QQ_APP_ID_2", mContext);
            else if (OsUtil.checkIsPlay(mContext))
                tencent = Tencent.createInstance("QQ_APP_ID_3", mContext);
            else if (OsUtil.checkIsGoogle(mContext))
                tencent = Tencent.createInstance("QQ_APP_ID_4", mContext);
            else if (OsUtil.checkIsVellanex(mContext))
                tencent = Tencent.createInstance("QQ_APP_ID_5", mContext);
            else tencent = Tencent.createInstance("QQ_APP_ID_6", mContext);
            // Restores the openid saved by LoginHandler after an earlier successful login.
            tencent.setOpenId(UserPreference.read("openid", ""));
            Tencent.setIsPermissionGranted(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on a pool thread through PostLoginRunnable. All three keys must be present, or
     * getString throws and the catch ends the chain. openId is assigned before the emptiness
     * check, so it changes even when the token or expiry turn out empty; the SDK is updated and
     * fetchUnionId called only if all three are non-empty.
     */
    public void saveAuthInfo(JSONObject json) {
        if (tencent != null) {
            try {

                String accessToken = json.getString("access_token");
                String expires = json.getString("expires_in");
                openId = json.getString("openid");
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    tencent.setAccessToken(accessToken, expires);
                    tencent.setOpenId(openId);
                    fetchUnionId();
                }
            } catch (Exception e) {

            }
        }
    }

    private UserInfo userInfoClient;

    /**
     * Like fetchUnionId, it does nothing without a valid session. On success it moves parsing onto
     * a pool thread, which ends by calling postLoginInfo.
     */
    private void fetchUserInfo() {
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    String errorDetail = e.errorDetail;
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onComplete(Object response) {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            // The response is cast without a null check, unlike the union id
                            // callback.
                            JSONObject jsonObject = (JSONObject) response;
                            // The post happens only when the response has "figureurl"; figureUrl
                            // falls back to "figureurl" if "figureurl_qq_2" is missing.
                            if (jsonObject.has("figureurl")) {
                                figureUrl = jsonObject.optString("figureurl");
                                try {
                                    // getString throws JSONException when the key is missing. The
                                    // empty catch then keeps the "figureurl" value read just
                                    // above.
                                    figureUrl = jsonObject.getString("figureurl_qq_2");
                                } catch (JSONException e) {
                                }
                                postLoginInfo(isHasLogin, openId, figureUrl, unionId);
                            }
                        }
                    });
                }

                @Override
                public void onWarning(int arg0) {
                }

            };
            userInfoClient = new UserInfo(this, tencent.getQQToken());
            userInfoClient.getUserInfo(listener);
        }
    }

    /**
     * Chooses the endpoint and form by isHasLogin, then posts asynchronously. In bind mode, if no
     * user is stored it returns before any request, so neither callback runs to dismiss the
     * dialog.
     */
    public void postLoginInfo(boolean isHasLogin, String openid, String img, String unionid) {
        String url = null;
        FormBody body = null;
        if (isHasLogin) {
            url = ServerUrls.getQqLoginUrl();
            body = new FormBody.Builder()
                    .add("qqkey", openid)
                    .add("img", img)
                    .add("qunionid", unionid)
                    .add("deviceid", DeviceInfo.getDeviceId())
                    .build();
        } else {
            UserMsgBean userMsgBean = UserUtil.getUserInfo();
            if (userMsgBean == null)
                return;
            url = ServerUrls.getQqBindUrl();
            body = new FormBody.Builder()
                    .add("qqkey", openid)
                    .add("img", img)
                    .add("qunionid", unionid)
                    .add("cookie", userMsgBean.getMkey())
                    .build();
        }
        // 5-second connect and read timeouts; a failure reaches onFailure, which dismisses the
        // dialog and shows a toast.
        OkHttpClient.Builder builder = new OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS);
        // A new client is built on every call, carrying the 5-second timeouts set above.
        OkHttpClient client = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        ToastUtil.showShortToast(mContext, getString(R.string.register_fail));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on OkHttp's callback thread before switching to the UI thread, because
                // reading the body can block. The body can be consumed only once.
                String string = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        try {
                            LoginMsgBean loginMsgBean = new Gson().fromJson(string, LoginMsgBean.class);
                            // Only status -1 counts as failure; for example, status 0 saves the
                            // cookie and posts the success message.
                            if (loginMsgBean != null && loginMsgBean.getStatus() != -1) {
                                UserPreference.saveLoginMsg(loginMsgBean.getCookie());
                                // LoginHandler reads loginActivity.figureUrl directly rather than
                                // message.obj, so only what = 1 drives it.
                                Message message = new Message();
                                message.obj = figureUrl;
                                message.what = 1;
                                handler.sendMessage(message);
                            } else {
                                // If parsing gave null, getDetail throws here. The catch below
                                // then shows the register_fail toast, and checkLoginValid is
                                // skipped.
                                String message = loginMsgBean.getDetail();
                                ToastUtil.showShortToast(mContext, message);
                            }
                            checkLoginValid();
                        } catch (Exception e) {
                            ToastUtil.showShortToast(mContext, getString(R.string.register_fail));
                            e.printStackTrace();
                        }
                    }
                });
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Dismisses any tip or wait dialog still tied to this activity before it is destroyed.
        TipDialog.dismiss();
        super.onDestroy();
    }
}
