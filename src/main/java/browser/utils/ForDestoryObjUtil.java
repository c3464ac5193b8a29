/*
 * Declares a static field of its own type, a Context field and a c_2 field; no shown code assigns
 * them.
 */
package browser.utils;

import android.content.Context;

import com.norvanex.modulebase.views.c_2;

public class ForDestoryObjUtil {
    private static ForDestoryObjUtil mInstance;
    private Context mContext;

    private c_2 mPingbiMenu;


}
