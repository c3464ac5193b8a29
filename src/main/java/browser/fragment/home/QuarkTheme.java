/*
 * Home page whose ll_view background is a rounded outline drawable in the colour from
 * getKuanColor. The right-hand icon switches between a white and a dark camera image. initView and
 * changeToNight both call resetKuanColor, which rebuilds that drawable and picks the icon from the
 * outline colour's brightness. As a result, the icon that changeToNight sets from the night flag
 * is overridden straight away.
 */
package browser.fragment.home;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import browser.fragment.home.base.BaseNoCanSearchNoLightHome;

import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;

public class QuarkTheme extends BaseNoCanSearchNoLightHome {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootview == null) {
            mRootview = inflater.inflate(R.layout.home_page_likequk, container, false);
            bindAima();
        }
        return mRootview;
    }

    @Override
    public void initView() {
        super.initView();
        resetKuanColor();
        // v_left is hidden after the base setup, so this layout shows only the right-hand icon.
        v_left.setVisibility(View.GONE);
    }

    @Override
    public void changeToNight(boolean isNight) {
        if (mRootview == null) {
            return;
        }
        final int lineHeight = ViewUtil.dp2px(2);
        final int radiu = ViewUtil.dp2px(20);

        if (isNight){
            v_right.setImageResource(R.drawable.home_camera_white);
        }else {
            v_right.setImageResource(R.drawable.home_camera);
        }
        resetKuanColor();
        super.changeToNight(isNight);
    }

    @Override
    public void resetKuanColor() {
        // The base recolouring runs first, so the icon and background chosen below are the ones
        // that remain.
        super.resetKuanColor();
        final int lineHeight = ViewUtil.dp2px(2);
        final int radiu = ViewUtil.dp2px(20);
        int kuan = UserPreferenceDefault.getKuanColor();
        boolean isnightmode = BaseApplication.getAppContext().isNightMode();
        // In night mode with no background image stored, the outline is forced to white whatever
        // colour was saved.
        if (isnightmode) {
            String bg = UserPreferenceDefault.getBg();
            if (TextUtils.isEmpty(bg)) {
                kuan = Color.WHITE;
            }
        }
        ShapeDrawable bg = ViewUtil.createRadiuLineView(lineHeight, radiu, kuan);
        int r = Color.red(kuan);
        int g = Color.green(kuan);
        int b = Color.blue(kuan);
        // Weighted brightness of the outline colour. For example, pure white gives 255 × (0.299 +
        // 0.578 + 0.114) ≈ 252.7, which is at least 192, so the white icon is used; pure black
        // gives 0 and the dark icon.
        double value = (r * 0.299 + g * 0.578 + b * 0.114);
        if (value >= 192) {
            v_right.setImageResource(R.drawable.home_camera_white);
        } else {
            v_right.setImageResource(R.drawable.home_camera);
        }

        // A new drawable replaces the ll_view background on every call.
        mRootview.findViewById(R.id.ll_view).setBackground(bg);
    }

}
