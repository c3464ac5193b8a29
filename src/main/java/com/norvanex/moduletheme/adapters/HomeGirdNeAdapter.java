package com.norvanex.moduletheme.adapters;

import android.content.Context;
import android.view.View;

import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.moduletheme.R;

import java.util.ArrayList;

/**
 * The mimicry theme's grid: the icon's frame is filled with the day or night gray.
 */
public class HomeGirdNeAdapter extends HomeGridFlatAdapter {

    public HomeGirdNeAdapter(Context context, ArrayList<LauncherIconBean> list, int type) {
        super(context, list, type);
    }

    @Override
    protected void bindFrame(View frame) {
        ((MimicryLayout) frame).setInnerColor(mContext.getResources().getColor(BaseApplication.getAppContext().isNightMode() ? R.color.nightgray : R.color.daygray));
    }
}
