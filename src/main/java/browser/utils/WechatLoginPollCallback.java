/*
 * Polls the WeChat login status through screen.pollWechatLogin. Each response either completes the
 * login or schedules the next poll five seconds later on a GeekThreadPools thread.
 */
package browser.utils;

import com.example.moduledatabase.sp.UserPreference;
import android.app.Activity;

import com.pelvivel.thread.GeekThreadPools;

import java.io.IOException;


import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class WechatLoginPollCallback implements Callback {

    final LoginScreenUtil screen;

    WechatLoginPollCallback(
                        LoginScreenUtil screen) {
        this.screen = screen;

    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure retries the same way as a not-yet-logged-in response.
        GeekThreadPools.executeWithGeekThreadPool(() -> {
            try {
                Thread.sleep(5000);
                screen.pollWechatLogin();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String responseBody = response.body().string();
        // A body containing the text success anywhere counts as logged in; its msg field holds a
        // JSON string that is parsed again to get cookie.
        if (responseBody.contains("success")) {
            try {
                JSONObject jsonObject = new JSONObject(responseBody);
                String data = jsonObject.getString("msg");
                String finalCookie = new JSONObject(data).getString("cookie");
                // The cookie is saved and the key cleared on the network thread before the UI is
                // touched.
                UserPreference.saveLoginMsg(finalCookie);
                screen.mWxLoginKey = "";
                ((Activity) screen.mContext).runOnUiThread(() -> {
                    if (screen.mLoginLayer != null) {
                        screen.mLoginLayer.dismiss();
                    }
                    if (screen.mCb != null) {
                        screen.mCb.onLoginSuccess(finalCookie);
                    }
                });
            } catch (JSONException e) {
                // A success body that fails to parse is only logged and no further poll is
                // scheduled, so polling stops.
                e.printStackTrace();
            }
        } else {
            // 未登录，继续轮询
            GeekThreadPools.executeWithGeekThreadPool(() -> {
                try {
                    Thread.sleep(5000);
                    screen.pollWechatLogin();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            });
        }
        response.close();
    }
}
