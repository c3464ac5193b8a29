/*
 * Exports every stored autofill password as a JSON array and encrypts it with DesUtils. The result
 * is uploaded through ActivityUtils, and a toast reports the outcome. uploadPasswords runs only
 * when the SAVEPWSETTLE preference is 1, which is also its value when unset. It stamps the upload
 * time before the request starts, and it swallows any exception thrown while building, encrypting
 * or sending.
 */
package com.norvanex.modulefunc.utils;

import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulebase.utils.DesUtils;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ToastUtil;

import android.content.Context;

import com.example.moduledatabase.sql.model.AutoFillBean;
import com.google.gson.Gson;
import com.norvanex.modulefunc.R;

import java.util.ArrayList;

import autofill.PasswordRepository;

public class PasswordBackupHelper {


    /**
     * 构建密码备份
     */
    public static String buildPasswordBackupJson() {
        // The whole repository is serialized in a single pass with the shared Gson instance.
        ArrayList<AutoFillBean> result = PasswordRepository.getAll();
        Gson gson = AppAllUseUtil.getInstance().getGson();
        return gson.toJson(result);
    }


    /**
     * 上传密码备份
     * 打包所有密码 → 加密 → 上传到云端
     */
    public static void uploadPasswords(Context context) {
        // The default of 1 lets an unset preference allow uploading; any other value returns
        // silently with no toast.
        if (UserPreference.read("SAVEPWSETTLE", 1) != 1)
            return;


        try {
            String passwordsJson = buildPasswordBackupJson();
            // 加密
            String encoded = new DesUtils("YOUR_ENCRYPTION_KEY").encrypt(passwordsJson);
            // Stored as a string of epoch milliseconds before the request, so the time is recorded
            // even if the upload then fails.
            UserPreference.save("LASTUPLOADT" + "IMEv2", "" + System.currentTimeMillis());
            // Both outcomes only show a toast; the success object is not used.
            ActivityUtils.getInstance().uploadPasswordBackup(encoded, new ActivityUtils.CloudCallback() {
                @Override
                public void onSuccess(Object object) {
                    ToastUtil.show(context.getString(R.string.pw_sys_success));
                }

                @Override
                public void onFail() {
                    ToastUtil.show(context.getString(R.string.pass_sys_fail));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
