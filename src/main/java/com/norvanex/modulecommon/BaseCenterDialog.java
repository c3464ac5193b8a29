/*
 * Centered popup following the same pattern: init() must leave mBuild and mMDrawercontentView set,
 * and show() builds lazily, applies the day or night background and displays. Unlike the bottom
 * variant, each layer is used once. After each dismissal the content view is removed from its
 * parent and parepMenu() builds a new layer around it, so the next show() finds mBuild non-null
 * and skips init(). There is no dismiss callback here.
 */
package com.norvanex.modulecommon;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public abstract class BaseCenterDialog {
    /**
     * anyLayer 软件弹窗
     */
    public DialogLayer mBuild;
    public View mMDrawercontentView;
    public Context mContext;
    public static BaseCenterDialog mInstance = null;

    protected abstract void init();

    public abstract static class CallBack {

    }

    public void parepMenu() {
        (mBuild = AnyLayer.dialog(mContext)
                .contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .backgroundColorInt(Color.parseColor("#370C0C0C"))
                .gravity(Gravity.CENTER)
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
                        // detach the content view and rebuild the layer for the next show
                        if (mMDrawercontentView.getParent() != null)
                            ((ViewGroup) mMDrawercontentView.getParent()).removeView(mMDrawercontentView);
                        // The view was detached first because an Android view can belong to only
                        // one parent, and it is reused in the new layer.
                        parepMenu();
                    }
                });


    }
    public void show() {

        try {
            // If the context is not a HomeActivityImpl, the cast throws ClassCastException; the
            // empty catch absorbs it and showing continues.
            if (((HomeActivityImpl)mContext).getActionMode()!=null)
                ((HomeActivityImpl)mContext).getActionMode().finish();
        }catch (Exception e){

        }
        if (mBuild==null)
            init();
        // When the layout contains a view with id real_bg, the themed drawable goes on that inner
        // view; otherwise the root content view is painted.
        View real_bg=mMDrawercontentView.findViewById(R.id.real_bg);
        if (real_bg!=null){
            real_bg.setBackgroundResource(BaseApplication.getAppContext().isNightMode()?R.drawable.ignore_night:R.drawable.ignore);

        }else {
            mMDrawercontentView.setBackgroundResource(BaseApplication.getAppContext().isNightMode()?R.drawable.ignore_night:R.drawable.ignore);

        }

        mBuild.show();

    }
    /**
     * Checked with isShown(), so calling this on a hidden or never-built dialog does nothing.
     */
    public void dismiss(){
        if (mBuild!=null&&mBuild.isShown()){
            mBuild.dismiss();
        }
    }
}
