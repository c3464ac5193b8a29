/*
 * Shows the side menu for a pad layout as a popup anchored to the iv_fun view, in place of a swipe
 * drawer. setupDrawer changes the drawer's touch mode, inflates the pad menu into
 * mMDrawercontentView and builds the popup in mBuild. Before using mMDrawercontentView, show()
 * calls super.init() while mBuild is null. It then applies the night or day background, shows the
 * popup and calls super.show(). init and release here do nothing, and dismiss and isDialogShowing
 * act only on mBuild.
 */
package browser.utils;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;

import browser.ui.activities.HomeActivity;

import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.view.flowingdrawer.FlowingDrawer;

import per.goweii.anylayer.AnyLayer;

import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class ResideOldPadUtil extends ResideOldUtil implements ResideUtilImpl {

    /**
     * Kept as HomeActivity rather than a plain context because show() reaches its mActionMode
     * field.
     */
    private final HomeActivity mContext;

    /**
     * Stays null when the activity has no iv_fun view, so each use checks it first.
     */
    public DialogLayer mBuild;

    public ResideOldPadUtil(HomeActivity mContext, ResideUtil.CallBack callBack) {
        super(mContext, callBack);
        this.mContext = mContext;
    }

    @Override
    protected void setupDrawer() {
        FlowingDrawer mDrawer = mContext.findViewById(R.id.drawerlayout);
        if (mDrawer != null) {
            mDrawer.setTouchMode(0);
        }
        // Inflated without a parent because the popup, not the activity layout, hosts this view.
        mMDrawercontentView = LayoutInflater.from(mContext).inflate(R.layout.reside_cantain_pad_normal, null);

        View footView = mContext.findViewById(R.id.iv_fun);
        if (footView != null) {
            // Built as a popup anchored to footView, animating in and out from the top with alpha.
            // A color int of 0 leaves the area behind it fully transparent.
            mBuild = AnyLayer.popup(footView)
                    .contentAnimator(new Layer.AnimatorCreator() {
                        @Override
                        public Animator createInAnimator(View target) {
                            return AnimatorHelper.createTopAlphaInAnim(target);
                        }

                        @Override
                        public Animator createOutAnimator(View target) {
                            return AnimatorHelper.createTopAlphaOutAnim(target);
                        }
                    })
                    .backgroundColorInt(0);
            mBuild.contentView(mMDrawercontentView)
                    .avoidStatusBar(true)
                    .cancelableOnTouchOutside(true)
                    .cancelableOnClickKeyBack(true).onShowListener(new Layer.OnShowListener() {
                        @Override
                        public void onShowing(Layer layer) {
                            // Reports the panel as visible as soon as showing starts, before the
                            // animation ends.
                            onVisibleChanged(true);
                        }

                        @Override
                        public void onShown(Layer layer) {

                        }
                    });

            mBuild.onDismissListener(new Layer.OnDismissListener() {
                @Override
                public void onDismissing(Layer layer) {

                }

                @Override
                public void onDismissed(Layer layer) {

                }
            });

        }

        // The base setup runs last, after the content view and popup exist.
        super.setupDrawer();
    }


    @Override
    protected void updateNightBackground() {
        if (BaseApplication.getAppContext().isNightMode()) {
            mMDrawercontentView.findViewById(R.id.ll_root).setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_night);
        } else {
            mMDrawercontentView.findViewById(R.id.ll_root).setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_white_all_not_trans);
        }
    }

    @Override
    public void dismiss() {
        if (mBuild != null)
            mBuild.dismiss();
    }

    @Override
    public boolean isDialogShowing() {
        // Returns false before setup or when no popup could be built.
        return mBuild != null && mBuild.isShown();
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    public void show() {
        try {
            // Any open action mode is finished before showing, and a failure there is ignored so
            // the menu still opens.
            if (mContext != null && mContext.mActionMode != null)
                mContext.mActionMode.finish();


        } catch (Exception e) {

        }
        // Lazily sets up the panel. The lines after this dereference mMDrawercontentView, so they
        // rely on this call setting it; mBuild may stay null without iv_fun.
        if (mBuild == null) {
            super.init();
        }
        if (BaseApplication.getAppContext().isNightMode()) {
            mMDrawercontentView.findViewById(R.id.ll_root).setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_night);
        } else {
            mMDrawercontentView.findViewById(R.id.ll_root).setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_white_all_not_trans);
        }

        // The popup is shown only if it exists; the action mode check and super.show() run either
        // way.
        if (mBuild != null)
            mBuild.show();
        if (mContext.mActionMode != null)
            mContext.mActionMode.finish();
        super.show();

    }
}
