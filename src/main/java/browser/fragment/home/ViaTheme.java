/*
 * Home page whose ll_view background is a rounded outline, 1dp thick with a 30dp corner radius, in
 * the colour from getViaKuanColor. The right-hand QR-code icon switches between white and dark
 * images. initView and changeToNight both call resetKuanColor, which rebuilds the outline and
 * chooses the icon from the colour's brightness.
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

public class ViaTheme extends BaseNoCanSearchNoLightHome {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootview == null) {
            mRootview = inflater.inflate(R.layout.home_page_likevia, container, false);
            bindAima();
        }
        return mRootview;
    }

    @Override
    public void initView() {
        super.initView();
        resetKuanColor();
        // The left-hand view is hidden after the base setup has run.
        v_left.setVisibility(View.GONE);
    }

    @Override
    public void changeToNight(boolean isNight) {
        if (mRootview == null) {
            return;
        }
        if (isNight) {
            v_right.setImageResource(R.drawable.scrren_qrcode_white);
        } else {
            v_right.setImageResource(R.drawable.scrren_qrcode);
        }
        // This picks the icon again from the outline colour, so the night-based choice just above
        // lasts only until here.
        resetKuanColor();
        super.changeToNight(isNight);
    }

    @Override
    public void resetKuanColor() {
        // The base recolouring runs first, so the settings below take precedence.
        super.resetKuanColor();

        final int lineHeight = ViewUtil.dp2px(1);
        final int radiu = ViewUtil.dp2px(30);
        int kuan = UserPreferenceDefault.getViaKuanColor();
        boolean isnightmode = BaseApplication.getAppContext().isNightMode();
        // With night mode on and no background image stored, the outline becomes white regardless
        // of the saved colour.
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
        // Same weighted brightness test: mid grey (128,128,128) gives about 126.8, below 192, so
        // the dark icon is shown; white gives about 252.7 and the white icon.
        double value = (r * 0.299 + g * 0.578 + b * 0.114);
        if (value >= 192) {
            v_right.setImageResource(R.drawable.scrren_qrcode_white);
        } else {
            v_right.setImageResource(R.drawable.scrren_qrcode);
        }


        // The freshly built outline replaces the ll_view background on each call.
        mRootview.findViewById(R.id.ll_view).setBackground(bg);
    }

}
