/*
 * Holds a list of MySptBean script records and matches them against a server list. getByUid
 * removes a record and returns it. check hands each record's script to the HomeActivityImpl host,
 * either directly or after downloading a fresh copy when the md5 values differ.
 */
package com.norvanex.modulefunc.utils;

import android.content.Context;
import android.text.TextUtils;

import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.norvanex.modulefunc.impls.HomeActivityImpl;
import com.norvanex.modulenetrequest.model.JSAllSimpleFromNetBean;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    ArrayList<MySptBean> lists;

    public ListUtils(ArrayList<MySptBean> lists) {
        this.lists = lists;
    }

    /**
     * Removes and returns the first record with this uid, or null if there is none; because the
     * record is removed, a repeat call finds the next duplicate.
     */
    public MySptBean getByUid(int uid) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getUid() == uid) {
                MySptBean mySptBean=lists.get(i);
                lists.remove(i);
                return mySptBean;
            }

        }
        return null;
    }

    /**
     * The mct argument must be a HomeActivityImpl, or the casts throw ClassCastException. A record
     * with uid -1 and extra "0" is loaded straight away, with its md5 copied onto its detail.
     */
    public void check(Context mct, List<JSAllSimpleFromNetBean> mJScode_list) {
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).getUid() == -1 && TextUtils.equals(lists.get(i).getExtra(), "0")) {
                JSFromNetBean detail = lists.get(i).getDetail();
                detail.setMd5(lists.get(i).getMd5());
                ((HomeActivityImpl) mct).addJScodeList(lists.get(i).getDetail());
            } else {
                // Only the first server entry with a matching id counts. A record with no matching
                // id is not loaded.
                for (int k = 0; k < mJScode_list.size(); k++) {
                    if (lists.get(i).getUid() == mJScode_list.get(k).getId()) {
                        if (TextUtils.equals(lists.get(i).getMd5(),mJScode_list.get(k).getMd5())) {
                            //相同，直接加载
                            ((HomeActivityImpl) mct).addJScodeList(lists.get(i).getDetail());
                            break;
                        } else {
                            //不同，下载
                            int finalI = i;
                            // The index is re-read when the download finishes, so a record whose
                            // extra is "1" by that time is not added.
                            ActivityUtils.getInstance().downloadJs(lists.get(i).getUid(), new ActivityUtils.CloudCallback() {
                                @Override
                                public void onSuccess(Object obj) {
                                    JSFromNetBean mJScode_list = (JSFromNetBean) obj;
                                    if (TextUtils.equals(lists.get(finalI).getExtra(),"1")) {
                                        return;
                                    }
                                    ((HomeActivityImpl) mct).addJScodeList(mJScode_list);

                                }

                                @Override
                                public void onFail() {

                                }
                            });
                            break;
                        }
                    }
                }
            }
        }
    }
}
