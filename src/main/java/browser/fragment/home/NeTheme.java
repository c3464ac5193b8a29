/*
 * Card-style home page that inflates its layout once and keeps it in mRootview, so repeated
 * onCreateView calls return the same view tree. initView and changeToNight set the inner colour of
 * the ll_view and ml_lt1 layouts to nightgray or daygray. changeToNight also recolours every app
 * item in mSc_app and the notice strip. Both methods then call the base class, so the base's own
 * theming runs after these colours are set.
 */
package browser.fragment.home;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import browser.fragment.home.base.BaseCanSearchHome;

import com.norvanex.modulebase.views.MimicryLayout;
import com.norvanex.modulebase.views.MimicryLinnerLayout;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.moduletheme.views.newmimcry.MimicryLayoutNoFresh;

public class NeTheme extends BaseCanSearchHome {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate only on the first call; bindAima runs once, right after the root view exists.
        if (mRootview == null) {
            mRootview = inflater.inflate(R.layout.home_page_card, container, false);
            bindAima();
        }
        return mRootview;
    }

    @Override
    public void initView() {
        // Only night mode is handled here; in day mode the layouts keep the colours they were
        // inflated with.
        if (BaseApplication.getAppContext().isNightMode()) {
            ((MimicryLayoutNoFresh) mRootview.findViewById(R.id.ll_view)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            ((MimicryLayout) mRootview.findViewById(R.id.ml_lt1)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
        }
        super.initView();
    }

    @Override
    public void changeToNight(boolean isNight) {
        // Theme changes can arrive before onCreateView has run; with no root view there is nothing
        // to recolour, and the base class is not called either.
        if (mRootview == null) {
            return;
        }
        MimicryLinnerLayout mll_notice = mRootview.findViewById(R.id.mll_notice);
        if (isNight) {
            ((MimicryLayoutNoFresh) mRootview.findViewById(R.id.ll_view)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            ((MimicryLayout) mRootview.findViewById(R.id.ml_lt1)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
            for (int i = 0; i < mSc_app.getChildCount(); i++) {
                // Children without an item_image view are skipped, so the cast below is applied
                // only to app items.
                if (mSc_app.getChildAt(i).findViewById(R.id.item_image) != null) {
                    ViewGroup viewGroup = (ViewGroup) mSc_app.getChildAt(i);
                    ((MimicryLayout) viewGroup.findViewById(R.id.item_image)).setInnerColor(mContext.getResources().getColor(R.color.nightgray));
                }
            }
            // Only a notice strip that is currently visible is recoloured.
            if (mll_notice.getVisibility() == View.VISIBLE)
                mll_notice.setInnerColor(mContext.getResources().getColor(R.color.nightgray));
        } else {
            ((MimicryLayoutNoFresh) mRootview.findViewById(R.id.ll_view)).setInnerColor(mContext.getResources().getColor(R.color.daygray));
            ((MimicryLayout) mRootview.findViewById(R.id.ml_lt1)).setInnerColor(mContext.getResources().getColor(R.color.daygray));
            // Same walk as the night branch, with daygray as the colour.
            for (int i = 0; i < mSc_app.getChildCount(); i++) {
                if (mSc_app.getChildAt(i).findViewById(R.id.item_image) != null) {
                    ViewGroup viewGroup = (ViewGroup) mSc_app.getChildAt(i);
                    ((MimicryLayout) viewGroup.findViewById(R.id.item_image)).setInnerColor(mContext.getResources().getColor(R.color.daygray));
                }
            }
            if (mll_notice.getVisibility() == View.VISIBLE)
                mll_notice.setInnerColor(mContext.getResources().getColor(R.color.daygray));
        }
        super.changeToNight(isNight);
    }
}
