/*
 * Builds and shows a tab-switcher panel on the calling activity, holding a two-page ViewPager:
 * page 0 for local tabs and page 1 for other tabs. One instance is kept per activity through
 * getInstance. The first show() inflates the content view and builds the AnyLayer layer. Each
 * later show() reapplies dark or light colours only if the theme changed, reloads both fragments
 * and updates the incognito message. Every dismissal detaches the content view and builds a new
 * layer around it, so each show() uses a fresh layer with the same inflated views.
 */
package com.norvanex.modulefunc.utils;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sp.UserPreferenceDefault;
import com.pelvivel.thread.GeekThreadPools;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulefunc.adapters.MutiTabPagerAdapter;
import com.norvanex.modulefunc.fragment.TabLocalFragment;
import com.norvanex.modulefunc.fragment.TabOtherFragment;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.TabsManagerImpls;
import com.norvanex.modulewebbase.impls.YjWebViewImpls;
import com.norvanex.modulewebbase.utils.UIController;

import java.util.List;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class MutiUtil extends HuLianMutiUtl {
    /**
     * Layer that displays the panel; null until the first show(), then replaced by parepMenu after
     * every dismissal.
     */
    private DialogLayer mBuild;
    private View mIv_close;

    public interface CallBack2 {
        void fresh(int position);
    }
    /**
     * Shared instance tied to one activity through mContext.
     */
    private static MutiUtil mInstance = null;

    public MutiUtil(Activity activity) {
        mContext = activity;
    }

    /**
     * Lazily created process-wide instance, rebuilt when a different activity is passed, so the
     * panel is attached to the caller's activity.
     */
    public synchronized static MutiUtil getInstance(Activity activity) {
        // Compared by identity, so a recreated activity gets a new instance whose layer and views
        // start empty again.
        if (mInstance == null || mInstance.mContext != activity) {
            mInstance = new MutiUtil(activity);
        }
        return mInstance;
    }

    /**
     * Drops the shared reference; the next getInstance call builds a new instance.
     */
    public static void destory() {
        mInstance = null;
    }

    /**
     * initView must run first because parepMenu attaches mMDrawercontentView as the layer content;
     * init is set last and gates changetoNight and changetoLight.
     */
    public void init() {
        initView();
        parepMenu();
        init = true;
    }

    /**
     * On pads with a head view, builds a popup anchored to that view with a transparent
     * background; otherwise, including pads where the view is null, builds a centred dialog tinted
     * by the current theme. Both kinds then get the same content view and settings.
     */
    public void parepMenu() {
        boolean build = false;
        if (UserPreferenceDefault.isPad()) {
            View view = ((HomeActivityImpl) mContext).getPadHeadMutiView();
            if (view != null) {
                mBuild = AnyLayer.popup(view)
                        .contentAnimator(new Layer.AnimatorCreator() {
                            @Override
                            public Animator createInAnimator(@NonNull View target) {
                                return AnimatorHelper.createTopAlphaInAnim(target);
                            }

                            @Override
                            public Animator createOutAnimator(@NonNull View target) {
                                return AnimatorHelper.createTopAlphaOutAnim(target);
                            }
                        })
                        .backgroundColorInt(0);
                // Marks that the popup exists so the dialog fallback below is skipped.
                build = true;
            }
        }
        if (!build) {
            // Picks the backdrop colour at build time; show() updates it later when the theme
            // changes.
            boolean b = HuLianMutiUtl.isDark();
            mBuild =
                    AnyLayer.dialog(mContext)
                            .gravity(Gravity.CENTER)
                            .backgroundColorInt(BaseApplication.getAppContext().getResources().getColor(b ? R.color.nightgray : R.color.tipTextColor2));
        }

        // The layer dismisses on a touch outside or on the back key, and its content slides from
        // the bottom in 200 ms.
        mBuild.contentView(mMDrawercontentView).
                avoidStatusBar(true)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(@NonNull View target) {
                        return AnimatorHelper.createBottomInAnim(target).setDuration(200);
                    }

                    @Override
                    public Animator createOutAnimator(@NonNull View target) {
                        return AnimatorHelper.createBottomOutAnim(target).setDuration(200);
                    }
                }).cancelableOnTouchOutside(true).cancelableOnClickKeyBack(true);
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(@NonNull Layer layer) {

            }

            @Override
            public void onDismissed(@NonNull Layer layer) {
                // Android allows a view only one parent, so the shared content view must leave the
                // old layer before the rebuilt layer can attach it.
                if (mMDrawercontentView.getParent() != null) {
                    ((ViewGroup) mMDrawercontentView.getParent()).removeView(mMDrawercontentView);
                }
                // Rebuilding here keeps mBuild non-null after the first init, so later show()
                // calls skip init.
                parepMenu();
            }
        });

    }


    private View mIv_switch;
    TextView mTvysmsg;
    /**
     * 1 means light and 0 means night; changetoLight and changetoNight compare against it so that
     * repeated calls do nothing.
     */
    private int mType = 1;

    private LinearLayout mLl_bg;
    private boolean init = false;
    boolean isTouch = false;
    /**
     * Last theme applied by show(): -1 before any show, 1 for dark, 2 for light.
     */
    int lastDark = -1;

    /**
     * Inflates the pad or phone layout, then wires the pager, the one-time guide, the style switch
     * and the optional close button.
     */
    private void initView() {
        LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
        if (UserPreferenceDefault.isPad()) {
            mMDrawercontentView = mLayoutInflater.inflate(R.layout.muti_layout_normal_pad, null);
        } else {
            mMDrawercontentView = mLayoutInflater.inflate(R.layout.muti_layout_normal, null);
        }


        mViewPager = (ViewPager) mMDrawercontentView.findViewById(R.id.viewPager);
        // The adapter uses the activity's support fragment manager, so mContext must be an
        // AppCompatActivity or this cast fails.
        mAdapter = new MutiTabPagerAdapter(((AppCompatActivity) mContext).getSupportFragmentManager(), mContext);
        mViewPager.setAdapter(mAdapter);
        // Keeps up to five pages on each side of the current one alive instead of destroying them.
        mViewPager.setOffscreenPageLimit(5);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Page 0 highlights the local title and slides the switch button in. Any other
                // page highlights the other title, slides the switch out, and loads the other-tabs
                // data 300 ms later on the app handler. Errors from that load are only printed.
                if (position == 0) {
                    selectTextView(mTv_title);
                    unselectTextView(mTv_other);
                    if (mIv_switch != null) {
                        mIv_switch.setVisibility(View.VISIBLE);
                        Animation slideInFromRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_right);
                        mIv_switch.startAnimation(slideInFromRight);
                    }
                } else {
                    selectTextView(mTv_other);
                    unselectTextView(mTv_title);
                    if (mIv_switch != null) {
                        mIv_switch.setVisibility(View.GONE);
                        Animation slideOutToRight = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_right);
                        mIv_switch.startAnimation(slideOutToRight);
                    }
                    BaseApplication.getAppContext().getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                setDataToOtherTabs();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                }
            }
        });
        mTvysmsg = (TextView) mMDrawercontentView.findViewById(R.id.tv_ysmsg);
        mLl_bg = (LinearLayout) mMDrawercontentView.findViewById(R.id.ll_bg);

        initPcView();

        View cl_guide = mMDrawercontentView.findViewById(R.id.cl_guide);
        boolean isShow = UserPreference.read("MUTIGUIDESHOW", true);
        if (isShow) {
            cl_guide.setVisibility(View.VISIBLE);
        }

        mMDrawercontentView.findViewById(R.id.tv_iknow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPreference.save("MUTIGUIDESHOW", false);
                cl_guide.setVisibility(View.GONE);
            }
        });


        mIv_switch = mMDrawercontentView.findViewById(R.id.iv_switch);
        mIv_switch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserPreference.save("MUTIGUIDESHOW", false);
                cl_guide.setVisibility(View.GONE);
                // The local fragment can be null if the adapter has not created it yet.
                TabLocalFragment tabLocalFragment = mAdapter.getTabLocalFragment();
                if (tabLocalFragment != null) {
                    tabLocalFragment.switchStyle();
                }
            }
        });

        mIv_close = mMDrawercontentView.findViewById(R.id.iv_close);
        // Only some layouts have a close button.
        if (mIv_close != null) {
            mIv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the panel before asking. Confirming clears through UIController, saves
                    // an empty string under destoryurlv2 and quits the app.
                    dismiss();
                    ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.are_you_quit, new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            ((UIController) mContext).doClear();
                            UserPreferenceDefault.save("destoryurlv2", "");
                            BaseApplication.getAppContext().quit();
                            return false;
                        }
                    });
                }
            });
        }


    }

    private TabsManagerImpls getTabsManager() {
        // Requires mContext to implement UIController.
        return ((UIController) mContext).getTabModel();
    }


    /** The current tab's picture in the panel (a saved screenshot path; null clears it). */
    public void setThumbnail(String path) {
        // Before the first show() mAdapter is null, so the call does nothing; otherwise the path
        // is stored at the tab manager's current index.
        TabLocalFragment page = mAdapter == null ? null : mAdapter.getTabLocalFragment();
        if (page != null) page.setThumbnail(getTabsManager().indexOfCurrentTab(), path);
    }

    public void dismiss() {
        // Does nothing when the panel is not visible; a real dismissal fires onDismissed, which
        // rebuilds the layer.
        if (mBuild != null && mBuild.isShown()) {
            mBuild.dismiss();
        }
    }

    public void show() {
        // Finishes any active action mode before the panel opens; failures, including a failed
        // cast, are only printed.
        try {
            if (((HomeActivityImpl) mContext).getActionMode() != null) {
                ((HomeActivityImpl) mContext).getActionMode().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        boolean isFirstInit = false;
        // The first call builds everything; isFirstInit skips the reload below because the
        // fragments were just created.
        if (mBuild == null) {
            init();
            isFirstInit = true;
        }
        try {
            boolean b = HuLianMutiUtl.isDark();
            // Example: dark gives 1, and lastDark starts at -1, so the colours are applied and
            // lastDark becomes 1; a second dark show() skips this block.
            int darknow = b ? 1 : 2;
            if (darknow != lastDark) {
                lastDark = darknow;
                if (UserPreferenceDefault.isPad()) {
                    // Pads tint the inner background drawable, while phones change the layer's
                    // backdrop colour.
                    mLl_bg.setBackgroundResource(b ? com.norvanex.modulecommon.R.drawable.ignore_night : com.norvanex.modulecommon.R.drawable.ignore);
                } else {
                    mBuild.backgroundColorInt(BaseApplication.getAppContext().getResources().getColor(b ? R.color.nightgray : R.color.tipTextColor2));
                }
                TextView tv_other = (TextView) mMDrawercontentView.findViewById(R.id.tv_other);
                TextView tv_title = (TextView) mMDrawercontentView.findViewById(R.id.tv_title);
                try {
                    // Colours the two page titles to match the current page and theme.
                    if (mViewPager.getCurrentItem() == 0) {
                        tv_title.setTextColor(b ? Color.WHITE : Color.BLACK);
                        tv_other.setTextColor(Color.GRAY);
                    } else {
                        tv_title.setTextColor(Color.GRAY);
                        tv_other.setTextColor(b ? Color.WHITE : Color.GRAY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Makes the fragments redraw only when mType actually flips.
                if (b) {
                    changetoNight();
                } else {
                    changetoLight();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The panel is shown before its data is refreshed, and every refresh below catches and
        // prints its own errors.
        mBuild.show();
        // Later shows reload the local fragment with the tab model's current tab list.
        if (!isFirstInit) {
            try {
                List<YjWebViewImpls> lists = ((UIController) mContext).getTabModel().getTabList();
                TabLocalFragment tabLocalFragment = mAdapter.getTabLocalFragment();
                if (tabLocalFragment != null) {
                    tabLocalFragment.reloadData(lists);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

        try {
            // fillCacheData and fillData are inherited from HuLianMutiUtl and run in this order.
            fillCacheData();
            fillData();
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            TabLocalFragment tabLocalFragment = mAdapter.getTabLocalFragment();
            if (tabLocalFragment != null) {
                // Passes the current tab index to the fragment, then runs rvReinit on a
                // GeekThreadPools thread after sleeping 200 ms, so show() does not wait.
                tabLocalFragment.onShow(getTabsManager().indexOfCurrentTab());
                try {
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                tabLocalFragment.rvReinit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // Same sequence for the other-tabs fragment: onShow now, then rvReinit on a pool
            // thread 200 ms later.
            TabOtherFragment tabOtherFragment = mAdapter.getTabOtherFragment();
            if (tabOtherFragment != null) {
                try {
                    tabOtherFragment.onShow();
                    GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(200);
                                tabOtherFragment.rvReinit();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // This HomeActivityImpl is from modulefunc.impls, not the imported modulewebbase type,
            // so mContext must implement both. The message is visible only when isOpenIncognitog
            // is non-zero and the text is non-empty.
            String tips = ((com.norvanex.modulefunc.impls.HomeActivityImpl) mContext).getYsMsg();
            if (BaseApplication.getAppContext().isOpenIncognitog() != 0 && !TextUtils.isEmpty(tips)) {
                mTvysmsg.setVisibility(View.VISIBLE);
                mTvysmsg.setText(tips);
            } else {
                mTvysmsg.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public boolean isResideShow() {
        // True only after the layer is built and while it is visible.
        return mBuild != null && mBuild.isShown();
    }


    /**
     * Has no effect before init() completes.
     */
    public void changetoNight() {
        if (!init) {
            return;
        }
        // Example: with mType already 0, a second call returns here and no fragment is notified.
        if (mType == 0) return;
        mType = 0;
        try {
            // Notifies whichever fragments exist so they redraw in night colours; exceptions are
            // ignored.
            if (mMDrawercontentView != null && mAdapter != null) {
                TabOtherFragment tabOtherFragment = mAdapter.getTabOtherFragment();
                if (tabOtherFragment != null)
                    tabOtherFragment.notifyDataSetChanged();
                TabLocalFragment tabLocalFragment = mAdapter.getTabLocalFragment();
                if (tabLocalFragment != null)
                    tabLocalFragment.notifyDataSetChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Light counterpart of changetoNight, with the same init and mType guards.
     */
    public void changetoLight() {
        if (!init) {
            return;
        }
        if (mType == 1) return;
        mType = 1;
        // Notifies whichever fragments exist so they redraw in light colours.
        if (mMDrawercontentView != null) {
            TabOtherFragment tabOtherFragment = mAdapter.getTabOtherFragment();
            if (tabOtherFragment != null)
                tabOtherFragment.notifyDataSetChanged();
            TabLocalFragment tabLocalFragment = mAdapter.getTabLocalFragment();
            if (tabLocalFragment != null)
                tabLocalFragment.notifyDataSetChanged();
        }
    }


    @Override
    public void showPcTab() {
        // Scrolls smoothly to the other-tabs page; mViewPager is set by initView, so init must
        // have run.
        mViewPager.setCurrentItem(1, true);
    }
}
