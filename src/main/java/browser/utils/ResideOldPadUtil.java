package browser.utils;

import android.animation.Animator;
import android.view.LayoutInflater;
import android.view.View;

import browser.ui.activities.HomeActivity;

import com.norvanex.modulefunc.activitys.BaseApplication;
import com.norvanex.modulemain.R;
import com.norvanex.moduleuser.ui.view.flowingdrawer.FlowingDrawer;

import oi.DialogBuilder;

import per.goweii.anylayer.c_2;
import per.goweii.anylayer.dialog.a_2;

import si.AnimationFactory;

/**
 * Tablet variant. The drawer content is shown in a layer anchored to the iv_fun view instead of a
 * sliding drawer.
 */
public class ResideOldPadUtil extends ResideOldUtil implements ResideUtilImpl {

    private final HomeActivity mContext;

    public a_2 mBuild;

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
        // Inflated with no parent; the layer built below attaches it.
        mMDrawercontentView = LayoutInflater.from(mContext).inflate(R.layout.reside_cantain_pad_normal, null);

        // Without iv_fun, mBuild stays null. dismiss and isDialogShowing tolerate that, and show
        // calls super.init when mBuild is null.
        View footView = mContext.findViewById(R.id.iv_fun);
        if (footView != null) {
            mBuild = DialogBuilder.create(footView)
                    .A0(new c_2.j_2() {
                        @Override
                        public Animator a(View target) {
                            return AnimationFactory.createInAnimator(target);
                        }

                        @Override
                        public Animator b(View target) {
                            return AnimationFactory.createOutAnimator(target);
                        }
                    })
                    .t0(0);
            mBuild.C0(mMDrawercontentView)
                    .r0(true)
                    .y0(true)
                    .x0(true).U(new c_2.s_2() {
                        @Override
                        public void a(c_2 layer) {
                            // Only the show side reports visibility; the other callbacks are left
                            // empty.
                            onVisibleChanged(true);
                        }

                        @Override
                        public void b(c_2 layer) {

                        }
                    });

            mBuild.N(new c_2.p_2() {
                @Override
                public void a(c_2 layer) {

                }

                @Override
                public void b(c_2 layer) {

                }
            });

        }

        // The parent setup runs last, after mMDrawercontentView and mBuild exist.
        super.setupDrawer();
    }


    @Override
    protected void updateNightBackground() {
        // The background follows the current night mode. show repeats this so a theme change after
        // setup is applied.
        if (BaseApplication.getAppContext().isNightMode()) {
            mMDrawercontentView.findViewById(R.id.ll_root).setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_night);
        } else {
            mMDrawercontentView.findViewById(R.id.ll_root).setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_white_all_not_trans);
        }
    }

    @Override
    public void dismiss() {
        if (mBuild != null)
            mBuild.i();
    }

    @Override
    public boolean isDialogShowing() {
        return mBuild != null && mBuild.w();
    }

    @Override
    public void init() {

    }

    @Override
    public void release() {

    }

    @Override
    public void show() {
        // Errors while finishing the active mode are ignored so the panel still opens.
        try {
            if (mContext != null && mContext.getActiveMode() != null)
                mContext.getActiveMode().finish();


        } catch (Exception e) {

        }
        // Lazily sets up the panel. The lines after this dereference mBuild and
        // mMDrawercontentView, so they rely on this call setting them.
        if (mBuild == null) {
            super.init();
        }
        if (BaseApplication.getAppContext().isNightMode()) {
            mMDrawercontentView.findViewById(R.id.ll_root).setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_night);
        } else {
            mMDrawercontentView.findViewById(R.id.ll_root).setBackgroundResource(com.norvanex.modulecommon.R.drawable.ignore_white_all_not_trans);
        }

        mBuild.X();
        if (mContext.mActionMode != null)
            mContext.mActionMode.finish();
        super.show();

    }
}
