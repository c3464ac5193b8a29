/*
 * Bottom-anchored popup base built on an AnyLayer dialog. A subclass's init() must leave
 * mMDrawercontentView and mBuild set, since show() calls it only while mBuild is null and then
 * uses both. The layer is built once and reused for each show, and a CallBack stored through
 * setDissmiss is notified each time dismissal finishes.
 */
package com.norvanex.modulecommon;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public abstract class BaseBottomDialog {

    /**
     * Null until init() builds it, which is how show() detects first use.
     */
    public DialogLayer mBuild;
    public View mMDrawercontentView;
    public Context mContext;
    /**
     * Shared across instances; destory() resets it to null.
     */
    public static BaseBottomDialog mInstance = null;
    protected CallBack mCb;

    public Context getContext() {
        return mContext;
    }

    protected abstract void init();

    public abstract static class CallBack {

        public abstract void dismiss();
    }

    public void destory() {
        mInstance = null;
    }

    public boolean isResideShow() {
        return mBuild != null && mBuild.isShown();
    }

    /**
     * Wraps mMDrawercontentView, so that view must be assigned before this runs; the backdrop is a
     * translucent dark ARGB color, and outside taps or the back key cancel the dialog.
     */
    public void parepMenu() {

        (mBuild = AnyLayer.dialog(mContext)
                .contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .backgroundColorInt(Color.parseColor("#370C0C0C"))
                .compatSoftInput(true)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)

                .cancelableOnClickKeyBack(true)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View content) {
                        return AnimatorHelper.createBottomAlphaInAnim(content);
                    }

                    @Override
                    public Animator createOutAnimator(View content) {
                        return AnimatorHelper.createBottomOutAnim(content);
                    }
                }))
                .onDismissListener(new Layer.OnDismissListener() {
                    @Override
                    public void onDismissing(Layer layer) {

                    }

                    @Override
                    public void onDismissed(Layer layer) {
                        try {
                            // Exceptions from the callback are caught and printed so they do not
                            // escape the layer's dismiss listener.
                            if (mCb!=null)
                                mCb.dismiss();
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                });
    }



    public void show(boolean swipe) {
        try {
            // Any active action mode in the home activity is finished first; exceptions here are
            // swallowed so the dialog still shows.
            if (mContext instanceof HomeActivityImpl) {

                if (((HomeActivityImpl) mContext).getActionMode() != null)
                    ((HomeActivityImpl) mContext).getActionMode().finish();
            }
        } catch (Exception e) {

        }
        if (mBuild == null)
            init();
        // The background is chosen again on every show, so a night-mode change since the last show
        // is picked up.
        mMDrawercontentView.setBackgroundResource(BaseApplication.getAppContext().isNightMode() ? R.drawable.ignore_addpage_night : R.drawable.ignore_addpage);
        if (swipe)
            mBuild.swipeDismiss(8);
        mBuild.show();
    }


    public void show() {
        show(false);
    }

    public void dismiss() {
        if (mBuild != null && mBuild.isShown())
            mBuild.dismiss();
    }

    public void setDissmiss(CallBack cb) {
        mCb = cb;
    }

}
