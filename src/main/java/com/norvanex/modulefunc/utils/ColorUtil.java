package com.norvanex.modulefunc.utils;

import android.content.res.Resources;
import android.graphics.Color;

import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;

public class ColorUtil {

    //传统的互补色实现是 黑色-> 白色 ，白色-> 黑色
    public static int getPropertyTextColor(int color, int bgcolor) {

        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        if (red > 128 && green > 128 && blue > 128) {
            return Color.BLACK;
        } else {
            return Color.WHITE;
        }
    }

    public static int getNightBgColor() {
        Resources resources = BaseApplication.getAppContext().getResources();
        return BaseApplication.getAppContext().isNightMode() ?
                resources.getColor(R.color.nightgray) :
                resources.getColor(R.color.daygray);
    }

    public static int getNightTextColor() {
        return BaseApplication.getAppContext().isNightMode() ?
                Color.WHITE : Color.BLACK;

    }
}
