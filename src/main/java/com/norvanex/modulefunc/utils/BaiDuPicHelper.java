package com.norvanex.modulefunc.utils;

import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.kongzue.dialog.v3.MessageDialog;
import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulecommon.DataApiUtil;
import com.norvanex.modulefunc.R;

import java.net.URLEncoder;

public class BaiDuPicHelper {
    private static BaiDuPicHelper parseWebUrlHelper;

    private AppCompatActivity mAct1;
    private OnParseWebUrlListener mOul1;

    public BaiDuPicHelper() {

    }

    public static BaiDuPicHelper getInstance() {
        if (parseWebUrlHelper == null) {
            parseWebUrlHelper = new BaiDuPicHelper();
        }
        return parseWebUrlHelper;
    }

    public BaiDuPicHelper init(AppCompatActivity act) {
        UserPreferenceDefault.ensureIntializePreference(act);
        mAct1 = act;
        return this;
    }

    public BaiDuPicHelper startParse(String path, OnParseWebUrlListener oul) {
        WaitDialog.show(mAct1, "上传中");
        this.mOul1 = oul;
        String hardcode = "<BAIDU_COOKIE>";
        String cookie = BaseMmkv.read("bcookie", hardcode);
        getData(cookie, path);
        return this;
    }


    public void getData(String cookie, String path) {
        DataApiUtil.getInstance().uploadImg(path, new DataApiUtil.CallBackUrl() {
            @Override
            public void res(String url) {
                TipDialog.dismiss();
                if (TextUtils.isEmpty(url)) {
                    MessageDialog.show(mAct1, mAct1.getResources().getString(R.string.tip), mAct1.getResources().getString(R.string.upload_fail));
                } else {
                    mOul1.onFindUrl("https://pic.sogou.com/ris?query=https%3A%2F%2Fimg04.sogoucdn.com%2Fv2%2Fthumb%2Fretype_exclude_gif%2Fext%2Fauto%3Fappid%3D122%26url%3D" + URLEncoder.encode(url) + "&flag=1&drag=1");
                }

            }
        });

    }


    public interface OnParseWebUrlListener {
        void onFindUrl(String url);
    }
}
