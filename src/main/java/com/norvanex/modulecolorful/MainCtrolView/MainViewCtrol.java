/*
 * Operations the main screen uses to drive a bottom control bar: text and icon of the center
 * button, day/night icon switching, background and navigation colors, the tab counter, visibility
 * and per-button highlighting. Callers reach it through getView and the setters.
 */
package com.norvanex.modulecolorful.MainCtrolView;

import android.graphics.Bitmap;
import android.view.View;

import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.BaseBottom;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.impls.BottomCallback;

public interface MainViewCtrol {

    public String getText();

    public void setText(String name);

    public int getHeight();

    public void iconChangetoBlack();

    public void iconChangetoLight();


    void setFirstButtonVisibility(BaseBottom.FirstBottomType inactive);

    boolean initTabView();

    void setOnClickListener(View.OnClickListener onClickListener);

    public void setCallback(BottomCallback callback);

    void setVisibility(int gone);

    void setIcon(HomeActivityEvent error);

    void destory();

    void setmBackgroundColor(int white);

    void setJustBackgroundColor(int color);

    int getTopHeight();

    void initHome();

    void addBookMarkView();

    View getView();

    void setIconBitmap(Bitmap oldBmp);

    /**
     * In CustomBottom, number -1 keeps the current count, and dark picks text color: 1 white, 2 by
     * current mode, other gray.
     */
    void setNewTabButtonNumber(int number, int dark);

    void setBgColorWithIncoginito();

    void setHengPing(boolean b);

    void setActive(int pos, boolean b);
}
