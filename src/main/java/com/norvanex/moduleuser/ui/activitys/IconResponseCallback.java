/*
 * Receives DragActivity's cloud icon response and chooses between prompting the user and uploading
 * directly. On success it parses a JSON object with res, icon and md5 fields and stores the res
 * list as the activity's cloudIcons. It then counts the cloud icons whose url matches no local
 * entry. A positive count posts YunduanTipRunnable; otherwise, and on any parse error, the local
 * list and bean are uploaded at once. A failure only posts a toast.
 */
package com.norvanex.moduleuser.ui.activitys;

import com.example.moduledatabase.sp.UserPreference;
import android.text.TextUtils;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulefunc.utils.ActivityUtils;

import java.util.ArrayList;
import java.util.Iterator;


import org.json.JSONObject;

class IconResponseCallback implements ActivityUtils.CloudCallback {
    final DragActivity activity;
    final ArrayList list;
    final UserMsgBean bean;

    IconResponseCallback(DragActivity dragActivity, ArrayList arrayList, UserMsgBean userMsgBean) {
        this.activity = dragActivity;
        this.list = arrayList;
        this.bean = userMsgBean;
    }

    @Override
    public void onFail() {
        activity.runOnUiThread(new FailToastRunnable(this));
    }

    @Override
    public void onSuccess(Object obj) {
        int countCloudUniqueIcons = 0;

        // When the response is null nothing follows: there is no prompt and no upload.
        if (obj != null) {
            try {
                JSONObject json = new JSONObject((String) obj);
                String res = json.getString("res");
                String iconUrl = json.getString("icon");
                String remoteMd5 = json.getString("md5");
                // This stored md5 travels with the prompt, and DownloadIconsTask compares it with
                // remoteMd5 to decide whether to download.
                String localMd5 = UserPreference.read("ICONYUN", "");
                // Without the token's generic type, Gson would build maps instead of
                // LauncherIconBean elements.
                activity.cloudIcons = (ArrayList) new Gson().fromJson(res, new IconListTypeToken(this).getType());
                // count cloud icons whose url is not in the local list
                for (LauncherIconBean launcherIconBean : activity.cloudIcons) {
                    Iterator it = this.list.iterator();

                    // A url match breaks out without counting, and exhausting the local list
                    // counts one. For example, cloud urls a, b, c against local a gives 2.
                    // Duplicate cloud urls are each counted.
                    while (true) {
                        if (!it.hasNext()) {
                            countCloudUniqueIcons++;
                            break;
                        }

                        if (TextUtils.equals(((LauncherIconBean) it.next()).getUrl(), launcherIconBean.getUrl())) {
                            break;
                        }
                    }
                }
                if (countCloudUniqueIcons > 0) {
                    activity.runOnUiThread(new YunduanTipRunnable(this, countCloudUniqueIcons, iconUrl, localMd5, remoteMd5));
                } else {
                    activity.uploadIcons(this.list, this.bean);
                }
            } catch (Exception e) {
                activity.uploadIcons(this.list, this.bean);
                e.printStackTrace();
            }
        }
    }
}
