/*
 * Builds a user's image address by passing the uid to ServiceApi.getImgByUid.
 */
package com.norvanex.modulenetrequest.utils;

import com.norvanex.modulenetrequest.ServiceApi;

public class MyUtil {

    //修复图片位置
    public static String getFixIcon(String uid) {
        return ServiceApi.getImgByUid(uid);
    }

}
