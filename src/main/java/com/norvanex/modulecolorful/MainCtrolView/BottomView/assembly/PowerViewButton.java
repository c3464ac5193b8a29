/*
 * Builds bottom-bar button views from integer ids. Id -2 yields a center button whose class is
 * chosen by the bottom theme state. Any other id is looked up in the array from
 * FunCutomUtil.getArray and wrapped in a CustomButton. createAll appends one view per id to a
 * layout, in the order the ids appear in the array.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.utils.FunCutomUtil;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CustomButton;

public class PowerViewButton {
    public static View create(int id, Context mct, int botttomTheme) {
        SparseArray<SettleActivityBean> sparseArray = FunCutomUtil.getArray(mct);
        // -2 marks the center button, whose look depends on the bottom theme
        if (id == -2) {
            // NEWMIMICRY and QUARK get their own center classes, and every other theme state falls
            // back to CenterButton.
            if (botttomTheme == HomeTheme.NEWMIMICRY.getState()) {
                CenterNeButton centerButton = new CenterNeButton(mct);
                return centerButton;
            } else if (botttomTheme == HomeTheme.QUARK.getState()) {
                CenterQuarkButton centerButton = new CenterQuarkButton(mct);
                return centerButton;
            } else {
                CenterButton centerButton = new CenterButton(mct);
                return centerButton;
            }
        }
        // An id with no entry gets null from SparseArray.get, and that null is passed to setBody
        // as it is.
        SettleActivityBean settleActivityBean = sparseArray.get(id);
        CustomButton customButton = new CustomButton(mct);
        customButton.setBody(settleActivityBean);
        return customButton;
    }

    public static void createAll(int[] ints, LinearLayout llPreview, Context mct, int botttomTheme) {
        for (int i : ints
        ) {
            // Views are appended, so the order of ints becomes the child order of llPreview.
            llPreview.addView(PowerViewButton.create(i, mct, botttomTheme));
        }
    }
}
