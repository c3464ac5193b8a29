/*
 * Base activity that signs a user in through the QQ SDK and then logs in or binds that account on
 * the app's server. Login shows a wait dialog and either starts SDK authorization or, with a valid
 * session, goes straight to the unionid lookup. Authorization results reach loginListener through
 * qqCallback. The chain then runs initOpenidAndToken, getUnionId, updateUserInfo and
 * qqLoginService, each started from the previous step's callback, with sOpenId, unionid and
 * mBitmap carrying data forward. On success the server cookie, openid and avatar URL are saved,
 * and the hooks initData and checkValidity let subclasses react.
 */
package com.norvanex.moduleuser.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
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
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.activitys.base.BaseBackActivity;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.R;
import com.norvanex.moduleuser.beans.LoginMsgBean;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBaseActivity extends BaseBackActivity {
    /**
     * Static, so every instance of this activity shares one SDK object, and each onCreate replaces
     * it.
     */
    private static Tencent mTencent;

    /**
     * Set from the authorization response or from an existing session, then saved by the handler
     * once the server accepts the login.
     */
    protected static String sOpenId;
    static int REQUEST_LOGIN = 11101;
    static int REQUEST_APPBAR = 10102;

    private IUiListener loginListener;

    private UserInfo mInfo;

    private String mBitmap;
    protected Context mContext;

    String unionid;
    /**
     * Created with no looper argument, so it runs on the thread that builds the activity, the main
     * thread. Message 1 is the only case handled: it saves openid and avatar, calls initData and
     * sets the activity result.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    UserPreference.save("openid", sOpenId);
                    UserPreference.save("openimg", mBitmap);
                    initData();
                    setResult(Constants.LOGINRESULT);
                    break;
            }

        }
    };

    /**
     * Runs on a pool thread from doComplete. All three of token, expiry and openid must be
     * non-empty before they go into the SDK and the unionid lookup starts. A missing key throws,
     * the exception is swallowed, and the chain stops there.
     */
    public void initOpenidAndToken(JSONObject jsonObject) {
        if (mTencent == null) return;
        try {
            String token = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            sOpenId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(sOpenId)) {
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(sOpenId);
                getUnionId();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Hook called on the main thread after the server accepts a login; empty here for subclasses
     * to override.
     */
    public void initData() {

    }

    /**
     * Passed as the Login argument of qqLoginService: true logs in with QQ, false binds QQ to the
     * user already signed in.
     */
    boolean directLogin = true;

    /**
     * Login picks the QQ login endpoint or the bind endpoint. Binding also sends the stored user's
     * Mkey as cookie, and it returns without any request when no user info is stored.
     */
    public void qqLoginService(boolean Login, String qqkey, String img, String unionid) {
        String url;
        RequestBody formBody;
        if (Login) {
            url = ServiceApi.getQqLogin();
            formBody = new FormBody.Builder()
                    .add("qqkey", qqkey)
                    .add("img", img)
                    .add("qunionid", unionid)
                    .build();
        } else {
            UserMsgBean userMsgBean = UserUtil.getUserInfo();
            if (userMsgBean == null) return;
            url = ServiceApi.getQqBind();
            formBody = new FormBody.Builder()
                    .add("qqkey", qqkey)
                    .add("img", img)
                    .add("qunionid", unionid)
                    .add("cookie", userMsgBean.getMkey())
                    .build();
        }
        // A new client is built on every call, with 5-second connect and read timeouts. A failed
        // request reaches onFailure, which dismisses the dialog and shows a toast.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();//创建OkHttpClient对象
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();//创建Request 对象
        Call call = client.newCall(request);
        // OkHttp runs these callbacks off the main thread, so every dialog and toast call is
        // posted with runOnUiThread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        ToastUtil.showShortToast(mContext, getString(R.string.register_fail));
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, before posting, because reading it is blocking I/O and a
                // response body can be consumed only once.
                final String apply = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        try {
                            Gson gson = new Gson();
                            LoginMsgBean userMsgBean = gson.fromJson(apply, LoginMsgBean.class);
                            // A status of -1 shows the server's detail text as a toast; any other
                            // status counts as success.
                            if (userMsgBean == null || userMsgBean.getStatus() == -1) {
                                String msg = userMsgBean.getDetail();
                                ToastUtil.showShortToast(mContext, msg);
                            } else {
                                // The cookie is saved before the handler message is sent, so the
                                // login is already stored when initData runs.
                                UserPreference.saveLoginMsg(userMsgBean.getCookie());
                                Message msg = new Message();
                                msg.obj = mBitmap;
                                msg.what = 1;
                                mHandler.sendMessage(msg);
                            }
                            // Runs after both outcomes; a JSON parse error skips it and shows the
                            // failure toast instead.
                            checkValidity();
                        } catch (Exception e) {
                            ToastUtil.showShortToast(mContext, getString(R.string.register_fail));
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }


    /**
     * Hook called on the main thread after each parsed server reply, whether it succeeded or
     * failed; empty here.
     */
    public void checkValidity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first so that everything below, including the OsUtil checks, can use it.
        mContext = this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        try {
            // The app id passed to createInstance depends on which OsUtil check matches first,
            // with a default when none match. The saved openid is then restored so an earlier
            // session can be reused.
            if (OsUtil.checkIsKito(mContext)){
                this.mTencent = Tencent.createInstance("QQ_APP_ID_KITO", this.mContext);
            }else if (OsUtil.checkIsRainsee(mContext)){
                this.mTencent = Tencent.createInstance("QQ_APP_ID_RAINSEE", this.mContext);
            }else if (OsUtil.checkIsPlay(mContext)){
                this.mTencent = Tencent.createInstance("QQ_APP_ID_PLAY", this.mContext);
            }else {
                this.mTencent = Tencent.createInstance("QQ_APP_ID_DEFAULT", this.mContext);
            }
            mTencent.setOpenId(UserPreference.read("openid", ""));
            Tencent.setIsPermissionGranted(true);
        } catch (Exception e) {
            // A setup failure is printed and leaves mTencent unchanged; every later step checks it
            // for null before use.
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a tip dialog from outliving the activity.
        TipDialog.dismiss();
        super.onDestroy();
    }

    protected void Login() {
        // Pressing back on the wait dialog opens a message whose OK button quits the whole app
        // through BaseApplication.quit.
        WaitDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.LoginActivity_tip1))
                .setOnBackClickListener(new OnBackClickListener() {
                    @Override
                    public boolean onBackClick() {
                        MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.xieyi), "启动QQ失败，建议您重启应用")
                                .setOkButton("重启").setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v) {
                                BaseApplication.getAppContext().quit();
                                return false;
                            }
                        }).setCancelButton(R.string.cancel);
                        return false;
                    }
                });

        // doComplete moves initOpenidAndToken off the main thread onto the GeekThreadPools pool.
        loginListener = new BaseUiListener() {
            @Override
            protected void doComplete(final JSONObject values) {
                Log.e("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
                GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                    @Override
                    public void run() {
                        initOpenidAndToken(values);
                    }
                });

            }
        };
        // Login starts only when a session is not already valid; with a valid session the flow
        // continues from the unionid lookup.
        if (mTencent != null && !mTencent.isSessionValid()) {
            // The result comes back through qqCallback, which hands it to this loginListener.
            mTencent.login(this, "all", loginListener);
        } else if (mTencent != null) {
            // Reuses the session's openid, since no new authorization response will arrive.
            sOpenId = mTencent.getOpenId();
            getUnionId();
        }

    }

    /**
     * Asks the SDK for the account's unionid and, when it arrives, stores it and continues with
     * updateUserInfo. Errors, cancels and a missing unionid key end the chain with no message.
     */
    private void getUnionId() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError error) {
                }

                @Override
                public void onComplete(final Object response) {
                    if (response != null) {
                        JSONObject jsonObject = (JSONObject) response;
                        try {
                            unionid = jsonObject.getString("unionid");
                            updateUserInfo();
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onWarning(int arg0) {

                }

            };
            UnionInfo unionInfo = new UnionInfo(this, mTencent.getQQToken());
            unionInfo.getUnionId(listener);
        }

    }

    /**
     * Fetches the QQ profile. The response is handled on a pool thread that picks the avatar URL
     * and sends the server request.
     */
    private void updateUserInfo() {
        if (mTencent != null && mTencent.isSessionValid()) {
            IUiListener listener = new IUiListener() {

                @Override
                public void onError(UiError e) {
                    Log.e("SDKQQAgentPref", e.errorDetail);
                }

                @Override
                public void onComplete(final Object response) {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            JSONObject json = (JSONObject) response;
                            // The server call happens only when the profile includes figureurl.
                            // mBitmap falls back to figureurl if figureurl_qq_2 is missing.
                            if (json.has("figureurl")) {
                                mBitmap = json.optString("figureurl");
                                try {
                                    mBitmap = json.getString("figureurl_qq_2");
                                } catch (JSONException e) {

                                }
                                // qqLoginService only builds and enqueues the request on this pool
                                // thread; its callbacks post all UI work to the main thread.
                                qqLoginService(directLogin, sOpenId, mBitmap, unionid);

                            }
                        }
                    });
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onWarning(int arg0) {

                }

            };
            mInfo = new UserInfo(this, mTencent.getQQToken());
            mInfo.getUserInfo(listener);

        }
    }

    /**
     * Routes activity results to loginListener so authorization can finish. The listener is only
     * created in Login, so results arriving before Login runs have no listener.
     */
    protected void qqCallback(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
    }


    /**
     * Filters SDK login responses. A null or empty JSON response is logged as failure and stops
     * there, and anything else is passed to doComplete.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Log.e("SDKQQAgentPref", "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                Log.e("SDKQQAgentPref", "登录失败2");
                return;
            }

            Log.e("SDKQQAgentPref", "登录成功");

            doComplete((JSONObject) response);
        }

        // Overridden to handle a non-empty login response.
        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            Log.e("login", "onError: " + e.errorDetail + e.errorMessage);
        }

        /**
         * Cancelling authorization dismisses the tip dialog and shows a notice whose OK button
         * closes this activity.
         */
        @Override
        public void onCancel() {
            TipDialog.dismiss();
            MessageDialog.show(LoginBaseActivity.this, getResources().getString(R.string.tip), getResources().getString(R.string.LoginActivity_tip2))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            finish();
                            return false;
                        }
                    });
        }

        @Override
        public void onWarning(int i) {

        }
    }
}
