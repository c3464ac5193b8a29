/*
 * Builds the cast menu and runs the chosen cast route. show uploads the m3u8 content through
 * ImageEngine, rewrites a loopback address to the device's LAN IP, and then either opens a share
 * dialog or goes straight to chooseDlna when a default route is stored in UserPreference.UP_DLNA.
 * chooseDlna sends each numeric id to a route: a WeChat link resolved by a server call, local DLNA
 * through DlnaUtil, a push to a TV player through a second server call, a help page opened by a
 * sticky EventBus event, or the video settings screen. Both server calls run on OkHttp's
 * background threads and return every UI change to the activity with runOnUiThread.
 */
package com.norvanex.modulecomom;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.utils.UserUtil;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.ShareDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.utils.MyUtils;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulenetrequest.utils.ImageEngine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import per.goweii.anylayer.AnyLayer;

public class DlnaViewUtil {
    /*
    微信发送
     */

    public void goweixindlna(AppCompatActivity mContext, String url) {
        // The wait dialog stays up until a callback below calls TipDialog.dismiss, on failure or
        // on any response.
        WaitDialog.show(mContext, "loading..");
        // The play URL is the only form field; the server answers with a link that opens the app.
        RequestBody requestBody = new FormBody.Builder()
                .add("key", url)
                .build();
        // A new client with 5 second connect and read timeouts is built for each request, so a
        // slow server ends in onFailure after about 5 seconds.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(ServiceApi.wxDlan())
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        // Both callbacks run off the UI thread, so every dialog or toast below is posted through
        // runOnUiThread. onFailure dismisses the wait dialog and shows the failure toast.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                        AnyLayer.toast().message("打开失败")
                                .textColorInt(Color.WHITE)
                                .backgroundColorRes(R.color.red)
                                .gravity(Gravity.CENTER)
                                .show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully on this background thread before any branch, so the wait
                // dialog is dismissed only after the whole reply has arrived.
                String application = response.body().string();

                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TipDialog.dismiss();
                    }
                });
                // A cheap text check; a reply without "status" skips JSON parsing and shows the
                // failure toast.
                if (TextUtils.isEmpty(application) || !application.contains("status")) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AnyLayer.toast().message("打开失败")
                                    .textColorInt(Color.WHITE)
                                    .backgroundColorRes(R.color.red)
                                    .gravity(Gravity.CENTER)
                                    .show();
                        }
                    });
                } else {
                    try {
                        // Expected shape is {"msg":{"status":0,"result":"<link>"}}; a missing key
                        // throws and lands in the catch below, which shows the same failure toast.
                        JSONObject jsonObject = new JSONObject(application);
                        JSONObject msgJObj = jsonObject.getJSONObject("msg");
                        int status = msgJObj.getInt("status");
                        // Any status other than 0 counts as failure.
                        if (status == 0) {
                            String url = msgJObj.getString("result");
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String result_url = null;
                                    try {
                                        if (url.contains("scheme=")
                                                && url.contains(";package")
                                                && url.lastIndexOf(";package") > url.lastIndexOf("scheme=") + 7
                                        ) {
                                            String poke = url.substring(url.lastIndexOf("scheme=") + 7, url.lastIndexOf(";package"));
                                            result_url = url.replace("intent", poke);
                                        }
                                    } catch (Exception e) {
                                    }

                                    try {
                                        Intent intent = null;
                                        // If no scheme was extracted, the server's link is opened
                                        // as it is.
                                        if (TextUtils.isEmpty(result_url)) {
                                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                        } else {
                                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result_url));
                                        }
                                        // When no installed app handles the link, nothing happens
                                        // and no message is shown.
                                        if (intent.resolveActivity(mContext.getPackageManager()) == null)
                                            return;
                                        mContext.startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            });
                        } else {
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AnyLayer.toast().message("打开失败")
                                            .textColorInt(Color.WHITE)
                                            .backgroundColorRes(R.color.red)
                                            .gravity(Gravity.CENTER)
                                            .show();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AnyLayer.toast().message("打开失败")
                                        .textColorInt(Color.WHITE)
                                        .backgroundColorRes(R.color.red)
                                        .gravity(Gravity.CENTER)
                                        .show();
                            }
                        });
                    }

                }
                // Reached on every branch that returns normally, after the UI work has been
                // posted.
                response.close();
            }
        });
    }


    /**
     * The callback's result is the uploaded playlist URL. An UP_DLNA value of -1 means no default
     * route is stored, so the menu is shown; any other stored value is used as the chooseDlna id
     * without asking.
     */
    public void show(AppCompatActivity mContext, String url, String title, String m3u8Content) {
        ImageEngine.getInstance().uploadTempM3u8(url, m3u8Content, new ImageEngine.Callbacks() {
            @Override
            public void bg(String result) {
                int read = UserPreference.read(UserPreference.UP_DLNA, -1);
                if (read == -1) {
                    show(mContext, result, title);
                } else {
                    // The loopback host would point the receiving device at itself, so it is
                    // swapped for this device's LAN IP; the private show overload does the same
                    // for the menu path.
                    if (result.contains("127.0.0.1")) {
                        result = result.replace("127.0.0.1", MyUtils.getLocalIpStr(mContext));
                    }
                    chooseDlna(read, result, title, mContext);
                }
            }
        });

    }

    private void show(AppCompatActivity mContext, String url, String title) {
        if (url.contains("127.0.0.1")) {
            url = url.replace("127.0.0.1", MyUtils.getLocalIpStr(mContext));
        }
        List<ShareDialog.Item> items = new ArrayList<>();

        // The first constructor argument is the id that chooseDlna switches on. Menu order is 1,
        // 3, 2, 5, 4, and id 3 is left out when OsUtil.checkIsRainsee is true.
        ShareDialog.Item i = new ShareDialog.Item(1, mContext, R.drawable.touping_wx, mContext.getString(R.string.touping1));
        items.add(i);
        if (!OsUtil.checkIsRainsee(mContext)) {
            i = new ShareDialog.Item(3, mContext, R.drawable.vip_tv, mContext.getString(R.string.touping2));
            items.add(i);
        }
        i = new ShareDialog.Item(2, mContext, R.drawable.icon_vellanex, mContext.getString(R.string.touping3));
        items.add(i);
        i = new ShareDialog.Item(5, mContext, R.drawable.touping_jc, mContext.getString(R.string.touping4));
        items.add(i);
        i = new ShareDialog.Item(4, mContext, R.drawable.left_menu_settle, mContext.getString(R.string.setlle_default));
        items.add(i);

        String finalUrl = url;
        ShareDialog.show(mContext, items, new ShareDialog.OnItemClickListener() {
            @Override
            public boolean onClick(ShareDialog shareDialog, int index, ShareDialog.Item item) {
                // index is the item's position in the menu, not its id, so it is mapped through
                // getPos. With item 3 left out, index 1 is id 2.
                int pos = items.get(index).getPos();
                chooseDlna(pos, finalUrl, title, mContext);
                return false;
            }
        }).setTitle(R.string.dlan);
    }

    //选择投屏方式
    private void chooseDlna(int pos, String finalUrl, String title, AppCompatActivity mContext) {
        // An id outside 1 to 5, for example a stored default with another value, falls through and
        // does nothing.
        switch (pos) {
            case 1:
                ToastUtil.showEventBus(mContext.getString(R.string.wxload));
                goweixindlna(mContext, finalUrl);
                break;
            case 3:
                DlnaUtil dl = new DlnaUtil();
                dl.play(finalUrl, title, mContext);
                break;
            case 2:
                goVellanexTv(mContext, finalUrl);
                break;
            case 5:
                // Sticky, so a home activity that starts afterwards, through goHome below, still
                // receives the page to open.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                        ServiceApi.clubApi() + "dlan.html"));
                if (!MyUtils.isMainAcitivity(mContext))
                    IntentUtil.goHome(mContext, "");
                break;
            case 4:
                IntentUtil.goVideoSetting(mContext);
                break;
        }
    }

    /**
     * The TVSHOW flag starts true, so the prompt appears until the user once picks OK, which
     * clears it. Cancel opens the help page and leaves the flag set, so the prompt returns next
     * time.
     */
    public void goVellanexTv(AppCompatActivity mContext, String durl) {
        if (UserPreference.read(Constants.TVSHOW, true)) {
            MessageDialog.show(mContext, mContext.getResources().getString(R.string.tip), mContext.getString(R.string.doyou_install_app))
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            UserPreference.save(Constants.TVSHOW, false);
                            goTv(mContext, durl);
                            return false;
                        }
                    })
                    .setOkButton(mContext.getString(R.string.push))
                    .setCancelButton(mContext.getString(R.string.godown)).setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL,
                                    ServiceApi.clubApi() + "dlan.html"));
                            return false;
                        }
                    });
        } else {
            goTv(mContext, durl);
        }
    }


    private void goTv(AppCompatActivity mContext, String durl) {
        // Pushing to the TV needs the user's mkey; with no user or an empty key a login event is
        // posted and no request is sent.
        UserMsgBean userMsgBean = UserUtil.getUserInfo();

        if (userMsgBean == null || TextUtils.isEmpty(userMsgBean.getMkey())) {
            EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.DIRECTLOGIN));
            return;
        }

        RequestBody requestBody = new FormBody.Builder()
                .add("key", userMsgBean.getMkey())
                .add("url", durl)
                .build();
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();

        Request request = new Request.Builder()
                .url(ServiceApi.setTvplayer())
                .post(requestBody)
                .build();
        Call call = client.newCall(request);
        // A network failure gives the user no feedback.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String application = response.body().string();
                if (!TextUtils.isEmpty(application)) {
                    // "success" is checked before "chongfu". A reply containing neither word, or
                    // an empty reply, shows nothing.
                    if (application.contains("success")) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The wait dialog acts as a short "delivering" notice;
                                // TipDialog.dismiss is called with a 1000 ms delay argument to
                                // close it.
                                WaitDialog.show(mContext, mContext.getString(R.string.indelver));
                                TipDialog.dismiss(1000);
                            }
                        });
                    } else if (application.contains("chongfu")) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MessageDialog.show(mContext, mContext.getString(R.string.tip), mContext.getString(R.string.delever_repeat));
                            }
                        });
                    }

                }
                response.close();
            }
        });
    }

}
