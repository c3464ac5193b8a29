/*
 * Shows the signed-in user's profile (nickname, avatar, and which of the email, phone, qq and wx
 * bindings exist) and lets the user rename, change the avatar, bind accounts, reset the password,
 * delete the account or log out. onCreate calls initViews to wire every control. It then either
 * starts QQ login, or shows the stored profile through loadUserInfo and refreshes it through
 * checkLoginValid, whose success calls loadUserInfo again. An avatar change goes from
 * FileUtil.selectFile to onActivityResult, then uploadHeadImage, then updateProfile(0, url), and
 * finally UpdateCallback and UpdateRunnable. wx binding runs two loops, pollWxBind and
 * tickWxCountdown, that share wxBindKey and stop once it is emptied.
 */
package com.norvanex.moduleuser.ui.activitys;

import config.ServerUrls;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.InputTools;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.example.moduledatabase.utils.UserUtil;
import com.bumptech.glide.request.RequestOptions;
import com.norvanex.modulebase.utils.OsUtil;
import org.greenrobot.eventbus.EventBus;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.SearchInputEvent;
import com.norvanex.modulebase.events.UploadBean;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.moduleqqlogin.LoginBaseActivity;
import com.norvanex.moduleuser.R;


import per.goweii.anylayer.AnyLayer;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;



import per.goweii.anylayer.utils.AnimatorHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import com.norvanex.modulebase.utils.DesUtils;


public class LoginActivity extends LoginBaseActivity {

    /**
     * Binding icons: loadUserInfo switches each to its "bound" drawable, and each click handler
     * first checks userMsg to see whether that binding already exists.
     */
    private ImageView phoneView;
    private ImageView emailView;
    private ImageView wxView;
    private ImageView qqView;
    /**
     * Package-private so UpdateRunnable can write an accepted nickname or avatar straight into
     * these views.
     */
    TextView nicknameView;
    ImageView avatarView;
    /**
     * Profile last copied in by loadUserInfo. It stays null while no stored profile exists, and
     * updateProfile and the phone-bind confirm return early in that case.
     */
    @SuppressLint("HandlerLeak")
    private UserMsgBean userMsg;

    /**
     * Seconds left in the wx bind session. It is set to 8 * 60 = 480 when a session starts and
     * lowered by one on each tickWxCountdown.
     */
    private int wxCountdown;
    private TextView countdownView;
    /**
     * Empty means no wx bind session. It is set from the stored mkey on a wx click and cleared on
     * success, timeout or onDestroy, and both loops stop once it is empty.
     */
    private String wxBindKey = "";
    /**
     * 轮询微信扫码绑定状态，绑定成功后保存 cookie 并校验登录
     */
    private void pollWxBind() {
        // These guards are the loop's only exit: after wxBindKey is cleared, the next scheduled
        // retry returns here without sending a request.
        if (TextUtils.isEmpty(wxBindKey)) return;
        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        if (userMsgBean == null || TextUtils.isEmpty(userMsgBean.getMkey())) return;
        RequestBody body = new FormBody.Builder()
                .add("uuid", userMsgBean.getMkey())
                .build();
        // A new client is built for each poll, with 5 s connect and read timeouts.
        new okhttp3.OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build()
                .newCall(new Request.Builder().url(ServerUrls.getWaitWxBindUrl()).post(body).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        e.getMessage();
                        // On a network failure a new thread sleeps 5 seconds and calls pollWxBind
                        // again, so polling goes on until wxBindKey is emptied.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5000);
                                    pollWxBind();
                                } catch (InterruptedException ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        String string = response.body().string();
                        // Any body containing the text "success" counts as bound. Its "msg" field
                        // is itself a JSON string, so it is parsed a second time to reach
                        // "cookie".
                        if (string.contains("success")) {
                            //这里可以解析返回的json
                            try {
                                JSONObject jsonObject = new JSONObject(string);
                                String msgS = jsonObject.getString("msg");
                                JSONObject msg = new JSONObject(msgS);
                                String cookie = msg.getString("cookie");
                                // The cookie is stored, checkLoginValid refreshes the profile, and
                                // clearing wxBindKey stops both the poll and the countdown.
                                UserPreference.saveLoginMsg(cookie);
                                checkLoginValid();
                                wxBindKey = "";
                                // OkHttp delivers this callback off the UI thread, so the dialog
                                // and view changes are posted to it.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.tip)
                                                , getString(R.string.wx_bind_success));
                                        findViewById(R.id.ll_wxreg).setVisibility(View.GONE);
                                        wxView.setImageResource(R.drawable.wx);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any answer without "success" is retried after 5 seconds, exactly
                            // like a failure.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                        pollWxBind();
                                    } catch (InterruptedException ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                        response.close();
                    }
                });
    }

    /**
     * Runs on the UI thread through countdownView.postDelayed, once a second, while wxBindKey is
     * set.
     */
    private void tickWxCountdown() {
        if (TextUtils.isEmpty(wxBindKey)) return;
        // Trace from 480: the ticks show 479s down to -1s. The next tick finds -1, shows the
        // timeout dialog, clears the key, resets to 480 and shows 479s once; the tick after that
        // returns because the key is empty.
        if (wxCountdown < 0) {
            MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.tip)
                    , getString(R.string.wx_register_out_time));
            wxBindKey = "";
            wxCountdown = 8 * 60;
        }
        wxCountdown--;
        countdownView.setText(wxCountdown + "s");
        countdownView.postDelayed(new Runnable() {
            @Override
            public void run() {
                tickWxCountdown();
            }
        }, 1000);
    }

    /**
     * Drops the stored login, then offers to log in again: OK posts a DIRECTLOGIN
     * HomeActivityEvent and closes this screen, while cancel only dismisses.
     */
    private void showLoginFailDialog() {
        UserPreference.saveLoginMsg("");
        MessageDialog.show((AppCompatActivity) mContext, getResources().getString(R.string.xieyi), getString(R.string.login_fail)).setOkButton(mContext.getResources().getString(R.string.sureopen)).setOnOkButtonClickListener(new OnDialogButtonClickListener() {
            @Override
            public boolean onClick(BaseDialog baseDialog, View v) {
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIRECTLOGIN));
                finish();
                return false;
            }
        }).setCancelButton(R.string.cancel);
    }

    private void initViews() {
        // sh_top is a plain row in activity_login: the title goes to the activity
        setTitle(R.string.user_center);
        nicknameView = findViewById(R.id.tv_nickname);
        avatarView = findViewById(R.id.civ_head);
        findViewById(R.id.tv_editname).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputDialog.build((AppCompatActivity) mContext)
                        .setTitle(R.string.tip)
                        .setMessage(getString(R.string.input_name))
                        .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                            @Override
                            public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                                // Nicknames must be 1 to 8 characters. Empty input shows
                                // cannotnull, 9 or more shows name_to_long, and "abcdefgh" (8) is
                                // sent through updateProfile(1, ...).
                                if (!TextUtils.isEmpty(inputStr)) {
                                    if (inputStr.length() < 9) {
                                        updateProfile(1, inputStr);
                                    } else {
                                        ToastUtil.show(getString(R.string.name_to_long));
                                    }
                                } else {
                                    ToastUtil.show(R.string.cannotnull);
                                }

                                return false;
                            }
                        })
                        .setCancelButton(R.string.cancel)
                        .setCancelable(true)
                        .show();
            }
        });
        // Night mode turns every label white and swaps the four binding icons for their white
        // variants.
        if (BaseApplication.getAppContext().isNightMode()) {
            nicknameView.setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_editname)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_edithead)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.edit_pw)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_zhuxiao)).setTextColor(Color.WHITE);
            ((TextView) findViewById(R.id.tv_hulian)).setTextColor(Color.WHITE);
            ((ImageView) findViewById(R.id.iv_email)).setImageResource(R.drawable.email_white);
            ((ImageView) findViewById(R.id.iv_phone)).setImageResource(R.drawable.phone_white);
            ((ImageView) findViewById(R.id.iv_qq)).setImageResource(R.drawable.qq_white);
            ((ImageView) findViewById(R.id.iv_wx)).setImageResource(R.drawable.wx_white);
        }
        //更换头像
        findViewById(R.id.tv_edithead).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picked file comes back in onActivityResult under FileUtil.FILE_PICK_REQUEST.
                FileUtil.selectFile(LoginActivity.this);
            }
        });
        findViewById(R.id.edit_pw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password reset and account deletion both post a SearchInputEvent with a fixed
                // server page for an EventBus subscriber, then close this activity.
                SearchInputEvent searchInputEvent = new SearchInputEvent();
                searchInputEvent.setUrl("https://api.browser.example/index.php/api/User/resetpassword");
                EventBus.getDefault().post(searchInputEvent);
                finish();
            }
        });
        findViewById(R.id.tv_zhuxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchInputEvent searchInputEvent = new SearchInputEvent();
                searchInputEvent.setUrl("https://api.browser.example/index.php/api/User/delete");
                EventBus.getDefault().post(searchInputEvent);
                finish();
            }
        });
        findViewById(R.id.tv_hulian).setOnClickListener(v -> {
            IntentUtil.goHuLian(mContext);
        });
        phoneView = findViewById(R.id.iv_phone);
        phoneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A phone that is already bound only shows its number; no dialog opens.
                if (userMsg != null && !TextUtils.isEmpty(userMsg.getTel())) {
                    ToastUtil.show(getString(R.string.have_bind) + userMsg.getTel());
                    return;
                }
                // Bottom-sheet style layer for entering a phone number and a verification code.
                // Views from the layer can only be looked up once show() has shown it.
                per.goweii.anylayer.dialog.DialogLayer valueAnimator = AnyLayer.dialog(mContext).contentView(R.layout.dialog_yzmdialog)
                        .avoidStatusBar(true)
                        .backgroundColorInt(Color.parseColor("#370C0C0C"))
                        .gravity(Gravity.CENTER)//可简单的指定显示的方向
                        .cancelableOnTouchOutside(true)
                        .cancelableOnClickKeyBack(true)
                        .contentAnimator(new per.goweii.anylayer.Layer.AnimatorCreator() {
                            @Override
                            public Animator createInAnimator(View target) {
                                return AnimatorHelper.createBottomAlphaInAnim(target);
                            }

                            @Override
                            public Animator createOutAnimator(View target) {
                                return AnimatorHelper.createBottomOutAnim(target);

                            }
                        });

                valueAnimator.show();
                EditText phoneInput = (EditText) valueAnimator.getView(R.id.et_phone);
                EditText codeInput = (EditText) valueAnimator.getView(R.id.et_code);
                TextView getCodeView = (TextView) valueAnimator.getView(R.id.tv_getcode);
                TextView sureView = (TextView) valueAnimator.getView(R.id.tv_sure);
                getCodeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed number is encrypted with DesUtils before sending. If
                        // encryption throws, the tap does nothing.
                        String p;
                        try {
                            p = new DesUtils("YOUR_16_BYTE_KEY").encrypt(phoneInput.getText().toString().trim());
                        } catch (Exception e) {
                            return;
                        }
                        // Both outcomes hop to the UI thread. Success shows the returned message
                        // and turns the confirm button blue.
                        ActivityUtils.getInstance().sendPhoneCode(p, new ActivityUtils.CloudCallback() {
                            @Override
                            public void onFail() {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortToast(mContext, mContext.getString(R.string.send_code_error));
                                    }
                                });
                            }

                            @Override
                            public void onSuccess(Object o) {
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showShortToast(mContext, (String) o);
                                        sureView.setBackgroundResource(R.drawable.ignore_all_blue);
                                    }
                                });
                            }
                        });
                    }
                });
                sureView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // bindPhone receives the plain typed number, not the encrypted form used
                        // for the code request.
                        if (userMsg == null) return;
                        InputTools.HideKeyboard(v);
                        ActivityUtils.getInstance().bindPhone(userMsg.getMkey(), phoneInput.getText().toString()
                                , codeInput.getText().toString(), new ActivityUtils.CloudCallback() {
                                    @Override
                                    public void onFail() {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                ToastUtil.showShortToast(mContext, R.string.code_error);
                                            }
                                        });
                                    }

                                    @Override
                                    public void onSuccess(Object o) {
                                        ((Activity) mContext).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // A result of 0 marks the phone icon bound and
                                                // closes the layer, and 1 shows phone_be_binded and
                                                // closes it. Any other value leaves the layer open
                                                // with no message.
                                                int result = (Integer) o;
                                                if (result == 0) {
                                                    phoneView.setImageResource(R.drawable.phone);
                                                    valueAnimator.dismiss();
                                                    ToastUtil.showShortToast(mContext, getString(R.string.bind_success));
                                                } else if (result == 1) {
                                                    ToastUtil.showShortToast(mContext, getString(R.string.phone_be_binded));
                                                    valueAnimator.dismiss();
                                                }

                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        });
        emailView = findViewById(R.id.iv_email);
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMsg != null && !TextUtils.isEmpty(userMsg.getMailbox())) {
                    ToastUtil.show(getString(R.string.have_bind) + userMsg.getMailbox());
                    return;
                }
                // Email binding happens on a web page: a TOURL event carries the bind URL and this
                // screen closes.
                EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, ServerUrls.getEmailBindUrl()));
                ((Activity) mContext).finish();
            }
        });
        wxView = findViewById(R.id.iv_wx);
        qqView = findViewById(R.id.iv_qq);
        // When checkIsGoogle reports true, qq, phone and wx are hidden, leaving only email
        // binding.
        if (OsUtil.checkIsGoogle(mContext)) {
            qqView.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
            wxView.setVisibility(View.GONE);
        }
        qqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMsg != null && !TextUtils.isEmpty(userMsg.getQq())) {
                    ToastUtil.show(getString(R.string.bind_qq));
                    return;
                }
                isHasLogin = false;
                // The QQ result returns through onActivityResult, which passes it to
                // handleQQLoginResult.
                startQQLogin();
            }
        });
        countdownView = findViewById(R.id.tv_time);
        wxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userMsg != null && !TextUtils.isEmpty(userMsg.getWx())) {
                    ToastUtil.show(getString(R.string.bind_wx));
                    return;
                }
                //微信绑定
                if (TextUtils.isEmpty(wxBindKey)) {
                    UserMsgBean userMsgBean = UserUtil.getUserInfo();
                    if (userMsgBean != null && !TextUtils.isEmpty(userMsgBean.getMkey())) {
                        wxBindKey = userMsgBean.getMkey();
                        wxCountdown = 8 * 60;
                    }
                }
                findViewById(R.id.ll_wxreg).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.tv_key)).setText("bind:" + wxBindKey);

                findViewById(R.id.ll_key).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationUtils.copyTextToClipboard(mContext, "bind:" + wxBindKey, getResources().getString(R.string.copysuccess));
                    }
                });
                findViewById(R.id.ll_count).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ApplicationUtils.copyTextToClipboard(mContext, getString(R.string.yjkj), getString(R.string.copy_gongz));
                    }
                });
                // Starts both loops; each reschedules itself only while wxBindKey is non-empty.
                pollWxBind();
                tickWxCountdown();
            }
        });
        findViewById(R.id.iv_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logging out only clears the stored login locally and closes the screen.
                UserPreference.saveLoginMsg("");
                finish();
            }
        });
    }


    /**
     * Sends one profile field: type 0 posts the avatar URL as "img", and any other type posts
     * "nickname". Both send the user's mkey in the "cookie" field. UpdateCallback carries type and
     * value, so the screen changes only after the server accepts.
     */
    public void updateProfile(int type, String s) {
        if (userMsg == null) return;
        String url;
        RequestBody requestBody;
        if (type == 0) {
            url = ServerUrls.getEditHeadImgUrl();
            requestBody = new FormBody.Builder()
                    .add("cookie", userMsg.getMkey())
                    .add("img", s)
                    .build();
        } else {
            url = ServerUrls.getEditNicknameUrl();
            requestBody = new FormBody.Builder()
                    .add("cookie", userMsg.getMkey())
                    .add("nickname", s)
                    .build();
        }

        new okhttp3.OkHttpClient()
                .newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build()
                .newCall(new Request.Builder().url(url).post(requestBody).build())
                .enqueue(new UpdateCallback(this, type, s));

    }

    /**
     * First step of an avatar change: the file goes up as the multipart part "file" named
     * "headimg", and the returned fileurl is passed to updateProfile(0, ...). Network failure,
     * unparsable JSON or an empty fileurl end the change quietly.
     */
    public void uploadHeadImage(String path) {
        File file = new File(path);
        if (!file.exists()) return;
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM) //表单类型
                .addFormDataPart("file", "headimg", fileBody)
                .build();
        Request request = new Request.Builder().url(ServerUrls.getUploadTempUrl())
                .post(requestBody)
                .build();
        // Uses longer timeouts than the profile calls (10 s connect, 15 s write), since a whole
        // image is sent.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS).writeTimeout(15, TimeUnit.SECONDS).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                final String responseBody = response.body().string();
                Gson gson = new Gson();
                UploadBean uploadBean;
                try {
                    uploadBean = gson.fromJson(responseBody, UploadBean.class);
                } catch (JsonParseException e) {
                    return;
                }
                if (uploadBean == null || TextUtils.isEmpty(uploadBean.getFileurl())) return;
                updateProfile(0, uploadBean.getFileurl());
            }
        });

    }


    /**
     * Routes by request code: QQ login or auth codes go to handleQQLoginResult, a file pick is
     * copied and uploaded, and any other code shows LoginActivity_tip2 with OK closing the screen.
     * super runs last in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        TipDialog.dismiss();
        if (requestCode == REQUEST_CODE_QQ_LOGIN || requestCode == REQUEST_CODE_QQ_AUTH) {
            handleQQLoginResult(requestCode, resultCode, data);
        } else if (requestCode == FileUtil.FILE_PICK_REQUEST) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    try {
                        InputStream is = mContext.getContentResolver().openInputStream(uri);
                        String uriUrl = uri.toString();
                        String name = "";
                        // URLUtil.guessFileName falls back to a .bin extension when it cannot tell
                        // the type. In that case the name from FileUtil.getFileNameFromUri is
                        // guessed again.
                        name = URLUtil.guessFileName(uriUrl, null, null);
                        try {
                            if (name.endsWith(".bin")) {
                                String new_name = FileUtil.getFileNameFromUri(mContext, uri);
                                if (!TextUtils.isEmpty(new_name)) {
                                    name = URLUtil.guessFileName(new_name, null, null);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The picked content is copied into the cache directory under that name,
                        // because uploadHeadImage needs a real file path and skips missing files.
                        File f = new File(FileUtil.getClearCache() + "/" + name);
                        FileOutputStream fos = new FileOutputStream(f);
                        FileUtil.copyToFile(is, fos);
                        uploadHeadImage(f.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            MessageDialog.show(this, getResources().getString(R.string.tip), getResources().getString(R.string.LoginActivity_tip2))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog dialog, View v) {
                            finish();
                            return false;
                        }
                    });
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        mContext = this;
        super.onCreate(savedInstanceState);
        UserPreference.ensureIntializePreference(this);
        String tag = getIntent().getStringExtra("tag");
        setContentView(R.layout.activity_login);
        initViews();
        // A "qqlogin" tag skips the stored profile and goes straight into QQ login.
        if (!TextUtils.isEmpty(tag) && TextUtils.equals(tag, "qqlogin")) {
            startQQLogin();
        } else {
            loadUserInfo();
            // the stored login holds the token only: fetch the profile (name, avatar, bindings)
            if (UserUtil.getUserInfo() != null) {
                checkLoginValid();
            }
        }

    }

    @Override
    protected void onDestroy() {
        TipDialog.dismiss();
        // Clearing the key makes pending poll threads and countdown callbacks return on their next
        // run.
        wxBindKey = "";
        super.onDestroy();
    }

    @Override
    public void checkLoginValid() {
        // Called at start-up, after a wx bind and after each accepted profile edit, with the
        // currently stored profile passed to checkLogin.
        ActivityUtils.getInstance().checkLogin(new ActivityUtils.CloudCallback() {
            @Override
            public void onFail() {
                // An invalid session clears the cookie on the UI thread. Success shows the fresh profile.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UserPreference.saveLoginMsg("");
                        ToastUtil.show(R.string.loginInvalid);
                    }
                });

            }

            @Override
            public void onSuccess(Object entity) {
                // checkLogin stored the fresh profile
                runOnUiThread(() -> loadUserInfo());
            }
        }, UserUtil.getUserInfo());
    }

    @Override
    public void loadUserInfo() {
        // Fills the screen from the stored profile. Each binding icon is switched only when its
        // field is non-empty, and nothing here switches it back. With no stored profile, the
        // login-failed dialog appears instead.
        UserMsgBean userMsgBean = UserUtil.getUserInfo();
        if (userMsgBean != null) {
            userMsg = userMsgBean;
            new RequestOptions()
                    .placeholder(R.drawable.nologintitle)
                    .error(R.drawable.nologintitle);
            try {
                // The avatar is loaded at 50 dp; any load exception is ignored so the rest of the
                // profile still shows.
                GlideLoadUtils.getInstance().glideLoad(mContext, userMsg.getImg(), avatarView, ViewUtil.dp2px(50F));
            } catch (Exception ignored) {
            }
            nicknameView.setText(userMsg.getNickname());
            if (!TextUtils.isEmpty(userMsg.getMailbox())) {
                emailView.setImageResource(R.drawable.email);
            }
            if (!TextUtils.isEmpty(userMsg.getTel())) {
                phoneView.setImageResource(R.drawable.phone);
            }
            if (!TextUtils.isEmpty(userMsg.getQq())) {
                qqView.setImageResource(R.drawable.qq);
            }
            if (!TextUtils.isEmpty(userMsg.getWx())) {
                wxView.setImageResource(R.drawable.wx);
            }
        } else {
            showLoginFailDialog();
        }
    }
}
