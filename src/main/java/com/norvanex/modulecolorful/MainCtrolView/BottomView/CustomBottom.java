/*
 * Builds the browser's bottom toolbar from a saved list of button ids and exposes it through
 * MainViewCtrol. initView, run once from the constructor, picks the container style, creates the
 * buttons and keeps references to specific ones by tag id. Later calls switch day and night looks,
 * redraw the tab counter and show a shared book-or-video shortcut at index 1. They also highlight
 * buttons and set the icon beside the center button's text. The shared state is type (0 night, 1
 * day), used by every highlight call, and mPosView, which maps tag ids to buttons.
 */
package com.norvanex.modulecolorful.MainCtrolView.BottomView;

import util.NavigationUtils;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.moduledatabase.enums.theme.HomeTheme;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.NewBookmarksProviderWrapper;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.ParentNoDragLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.ParentNoDragNeLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.PowerViewButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CenterBaseButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.CustomButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.ParentNoDragBaseLinerlayout;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.assembly.base.BottomButton;
import com.norvanex.modulecolorful.MainCtrolView.BottomView.impls.BottomCallback;
import com.norvanex.modulecolorful.MainCtrolView.MainViewCtrol;
import com.norvanex.modulecolorful.MainCtrolView.utils.DrawableUtils;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import java.util.HashMap;

public class CustomBottom implements MainViewCtrol {
    /**
     * Tag id to button. If two buttons share a tag id, the one added later replaces the earlier
     * entry.
     */
    HashMap<Integer, BottomButton> mPosView = new HashMap();

    private BottomButton mHandBtn;
    /**
     * Last tab count drawn; setNewTabButtonNumber keeps it when given -1.
     */
    public int mNumber;
    private LinearLayout mParentlayout;
    CenterBaseButton mReturnHomeTabBtn;
    ImageButton mTabBtn;
    /**
     * 0 means night look, 1 means day look; set from night mode in initView and flipped by
     * iconChangetoBlack and iconChangetoLight.
     */
    public int type = 1;
    /**
     * Starts at 0, so a first setmBackgroundColor(0) returns without changing anything.
     */
    private int lastcolor;
    protected BaseBottom.FirstBottomType mFirstTag = BaseBottom.FirstBottomType.NONE;
    Context mContext;
    /**
     * mVideoBtn is the single extra slot at index 1, shared by the book shortcut and the video
     * shortcut.
     */
    private BottomButton mReadBtn, mVideoBtn, mBigTxtBtn, mCollectBtn, mIgnoreBtn, mHLBtn, mNightBtn;
    private BottomCallback mControllerCallback;
    private SettleActivityBean mBookBody;
    private SettleActivityBean mVideoBody;

    public boolean isNeLayout() {
        return mParentlayout != null && (mParentlayout instanceof ParentNoDragNeLinerlayout);
    }

    public CustomBottom(Context context) {
        mContext = context;
        initView();
    }

    /**
     * Order matters: the container must exist before buttons are created into it, and the center
     * button must be found before the weight sum is set.
     */
    private void initView() {
        if (BaseApplication.getAppContext().isNightMode()) {
            type = 0;
        } else {
            type = 1;
        }
        int homeTheme = BaseApplication.getAppContext().getHomeTheme();
        // Themes numbered above QUARK fall back to OLD before serving as the default style.
        if (homeTheme > HomeTheme.QUARK.getState())
            homeTheme = HomeTheme.OLD.getState();
        // A saved bottom style overrides the home theme; only NEWMIMICRY selects the alternate
        // container.
        int bottomTheme = BaseMmkv.read("BOTTOMVIEWSTYLE", homeTheme);
        if (bottomTheme == HomeTheme.NEWMIMICRY.getState()){
            mParentlayout = new ParentNoDragNeLinerlayout(mContext);
        }else {
            mParentlayout = new ParentNoDragLinerlayout(mContext);
        }
        String BOTTOMVIEW = BaseMmkv.read("BOTTOMVIEWv4", "");
        int[] ints;
        if (TextUtils.isEmpty(BOTTOMVIEW)) {
            // default bottom bar buttons when nothing is saved
            ints = new int[]{15, 26, -2, 4, 9};
        } else {
            Gson gson = AppAllUseUtil.getInstance().getGson();
            ints = gson.fromJson(BOTTOMVIEW, int[].class);
        }
        if (mParentlayout.getChildCount() > 0) {
            mParentlayout.removeAllViews();
        }
        mParentlayout.setGravity(Gravity.CENTER_VERTICAL);
        // createAll fills mParentlayout with one button view per requested id, styled for
        // bottomTheme.
        PowerViewButton.createAll(ints, mParentlayout, mContext, bottomTheme);
        for (int i = 0; i < mParentlayout.getChildCount(); i++) {
            View childAt = mParentlayout.getChildAt(i);
            // Every child made by createAll is expected to implement BottomButton; any other view
            // throws ClassCastException.
            BottomButton assembly = (BottomButton) childAt;
            // Tag ids pick out special buttons: 4 is the tab counter (cast to ImageButton), 26
            // receives the menu view id, and 6, 47, 53, 52, 35, 7 and 32 are kept for later
            // updates.
            int tagId = assembly.getTagId();
            if (childAt instanceof CenterBaseButton) {
                mReturnHomeTabBtn = (CenterBaseButton) childAt;
            }
            assembly.setParent(this);
            mPosView.put(tagId, assembly);
            if (tagId == 4) {
                this.mTabBtn = (ImageButton) childAt;
            } else if (tagId == 32) {
                this.mHandBtn = assembly;
            }  else if (tagId == 26) {
                childAt.setId(com.norvanex.modulecolorful.R.id.ib_menu);
            } else if (tagId == 6) {
                this.mReadBtn = assembly;
            } else if (tagId == 47) {
                this.mCollectBtn = assembly;
            } else if (tagId == 53) {
                this.mHLBtn = assembly;
            }else if (tagId == 52) {
                this.mBigTxtBtn = assembly;
            }  else if (tagId == 35) {
                this.mIgnoreBtn = assembly;
            } else if (tagId == 7) {
                this.mNightBtn = assembly;
            }
        }
        // Weight sum is the id count plus the center button's weight. For example, the default
        // five ids with a center weight of 2 give 7. If no CenterBaseButton was created, this line
        // throws NullPointerException.
        mParentlayout.setWeightSum(ints.length + mReturnHomeTabBtn.getWeight());
        // One second later the "yuyin" icon message clears the center button's left drawable,
        // provided setIcon's preference checks let it through.
        mParentlayout.postDelayed(() -> {
            setIcon(new HomeActivityEvent(HomeActivityEvent.Type.SAFEICON, "yuyin"));
        }, 1000);


    }

    @Override
    public String getText() {
        if (mReturnHomeTabBtn == null)
            return "";
        return (String) mReturnHomeTabBtn.getText();
    }

    @Override
    public void setText(String name) {
        if (mReturnHomeTabBtn != null)
            mReturnHomeTabBtn.setText(name);
        // The URL is read on the calling thread, and the context must implement HomeActivityImpl.
        String url = ((HomeActivityImpl) mContext).getCurrenturl();
        if (mCollectBtn != null) {
            // The bookmark lookup runs on a background pool, and the result is applied on the UI
            // thread.
            GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean get = NewBookmarksProviderWrapper.getByHUrl(url);
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // type is read when the UI runnable runs, so a day/night
                                    // switch in between is honoured.
                                    mCollectBtn.setActive(get, type);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getHeight() {
        // Returns 0 until the layout has been measured and laid out.
        return mParentlayout.getHeight();
    }

    @Override
    public int getTopHeight() {
        return 0;
    }

    @Override
    public void destory() {
    }

    @Override
    public void initHome() {

    }

    @Override
    public void addBookMarkView() {

    }

    @Override
    public View getView() {
        return mParentlayout;
    }

    @Override
    public void setIconBitmap(Bitmap oldBmp) {
        if (mReturnHomeTabBtn == null)
            return;
        // Scaled to a 45dp square before being placed left of the center button text.
        Bitmap newBmp = Bitmap.createScaledBitmap(oldBmp, ViewUtil.dp2px(45f), ViewUtil.dp2px(45f), true);
        Drawable drawable = new BitmapDrawable(newBmp);
        mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public int getType() {
        return type;
    }

    @Override
    public void iconChangetoBlack() {
        // Already in day mode: nothing to do. Otherwise each button turns to day, and the counter
        // is redrawn with gray text, keeping its number (-1).
        if (type == 1)
            return;
        type = 1;
        for (int i = 0; i < mParentlayout.getChildCount(); i++) {
            View child = mParentlayout.getChildAt(i);
            ((BottomButton) child).changeToDay();
        }
        // dark 0 selects gray #515151 text for the counter.
        setNewTabButtonNumber(-1, 0);
        // Switches the navigation bar to dark icons for the light bar, only when a navigation bar
        // exists.
        if (NavigationUtils.hasNavigationBar(mContext)) {
            NavigationUtils.setLightNavigationBar(true, (Activity) mContext);
        }
    }

    @Override
    public void iconChangetoLight() {
        if (type == 0)
            return;
        type = 0;
        for (int i = 0; i < mParentlayout.getChildCount(); i++) {
            View child = mParentlayout.getChildAt(i);
            ((BottomButton) child).changeToNight();
        }
        // dark 1 forces white counter text for night.
        setNewTabButtonNumber(-1, 1);
        if (NavigationUtils.hasNavigationBar(mContext)) {
            // Light icons are kept when the bar is 0xFFF5F5F5, the gray that setmBackgroundColor
            // uses for color 0.
            if (((Activity) mContext).getWindow().getNavigationBarColor() != 0xFFF5F5F5) {
                NavigationUtils.setLightNavigationBar(false, (Activity) mContext);
            }
        }
    }


    @Override
    public void setFirstButtonVisibility(BaseBottom.FirstBottomType tag) {
        // BOOKS highlights the read button if one exists (passing -1 as type). Without one, BOOKS
        // while VIDEOS is showing returns early and leaves mFirstTag unchanged; otherwise it shows
        // the book shortcut in the shared slot. VIDEOS puts the video shortcut in that slot. NONE
        // un-highlights the read button and hides the slot, whichever shortcut it holds.
        if (tag == mFirstTag)
            return;
        else if (tag == BaseBottom.FirstBottomType.BOOKS) {
            if (mReadBtn != null)
                mReadBtn.setActive(true, -1);
            else if (mFirstTag == BaseBottom.FirstBottomType.VIDEOS) {
                //不显示书本按钮
                return;
            } else {
                setBookBtnShow(true);
            }
        } else if (tag == BaseBottom.FirstBottomType.VIDEOS) {
            setVideoBtnShow(true);
        } else if (tag == BaseBottom.FirstBottomType.NONE) {
            if (mReadBtn != null)
                mReadBtn.setActive(false, type);
            setVideoBtnShow(false);
        }
        mFirstTag = tag;
    }

    /**
     * Builds the book body (id 6) lazily and creates the slot at index 1 only when showing. Hiding
     * before any slot exists does nothing.
     */
    private void setBookBtnShow(boolean b) {
        if (mBookBody == null)
            mBookBody = new SettleActivityBean(6, mContext.getString(com.norvanex.modulecolorful.R.string.play_icon), SettleAdapter.SettleItemType.SELECT, "",
                    com.example.moduledatabase.R.mipmap.bottom_book, com.example.moduledatabase.R.mipmap.bottom_book);
        if (b && mVideoBtn == null) {
            CustomButton customButton = new CustomButton(mContext);
            mVideoBtn = customButton;
            mParentlayout.addView(customButton, 1);
        }
        if (mVideoBtn != null) {
            ((CustomButton) mVideoBtn).setBody(mBookBody);
            // Set after setBody, whose own tap action it replaces: the slot's current body decides.
            ((CustomButton) mVideoBtn).setOnClickListener(v -> ((HomeActivityImpl) mContext).readMode());
            // When showing, childCount already counts the slot. When hiding, the GONE slot is
            // subtracted. Example: 5 buttons plus the slot with center weight 2 gives 8 when shown
            // and 7 when hidden.
            if (b)
                mParentlayout.setWeightSum(mParentlayout.getChildCount() + mReturnHomeTabBtn.getWeight());
            else
                mParentlayout.setWeightSum(mParentlayout.getChildCount() - 1 + mReturnHomeTabBtn.getWeight());
            mVideoBtn.setVisibility(!b ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Same slot as the book shortcut. The body is lazily built with id 33, and the slot's body and
     * click action are overwritten, so the last show call decides what the slot does.
     */
    private void setVideoBtnShow(boolean b) {
        if (mVideoBody == null)
            mVideoBody = new SettleActivityBean(33, mContext.getString(com.norvanex.modulecolorful.R.string.play_icon), SettleAdapter.SettleItemType.SELECT, "",
                    com.example.moduledatabase.R.mipmap.sniff_video_ai_normal, com.example.moduledatabase.R.mipmap.sniff_video_ai_normal);
        if (b && mVideoBtn == null) {
            CustomButton customButton = new CustomButton(mContext);
            mVideoBtn = customButton;
            mParentlayout.addView(customButton, 1);
        }
        if (mVideoBtn != null) {
            ((CustomButton) mVideoBtn).setBody(mVideoBody);
            ((CustomButton) mVideoBtn).setOnClickListener(v -> ((HomeActivityImpl) mContext).SniffVideoView(true, true));
            if (b)
                mParentlayout.setWeightSum(mParentlayout.getChildCount() + mReturnHomeTabBtn.getWeight());
            else
                mParentlayout.setWeightSum(mParentlayout.getChildCount() - 1 + mReturnHomeTabBtn.getWeight());
            mVideoBtn.setVisibility(!b ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setNewTabButtonNumber(int number, int dark) {
        // Without a button tagged 4 there is no counter to draw, and mNumber is not updated
        // either.
        if (mTabBtn == null)
            return;
        if (number != -1)
            mNumber = number;
        int textColor = Color.WHITE;
        // dark 1 always gives white and dark 2 follows the current mode; for example dark 2 with
        // type 1 gives gray. Every other value gives gray #515151.
        if (dark == 1 || (dark == 2 && type == 0)) {
            textColor = Color.WHITE;
        } else {
            textColor = Color.parseColor("#515151");
        }
        // Redraws the count as a 22dp rounded image with a 2dp value passed alongside.
        mTabBtn.setImageBitmap(DrawableUtils.getRoundedNumberImage(mNumber, ViewUtil.dp2px(22), ViewUtil.dp2px(22), textColor, ViewUtil.dp2px(2)));
    }


    @Override
    public boolean initTabView() {
        return false;
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        // The listener goes on the container only, not on the individual buttons.
        if (mParentlayout != null)
            mParentlayout.setOnClickListener(onClickListener);
    }

    @Override
    public void setCallback(BottomCallback callback) {
        this.mControllerCallback = callback;
    }

    @Override
    public void setVisibility(int gone) {
        mParentlayout.setVisibility(gone);
    }


    @Override
    public void setIcon(HomeActivityEvent error) {
        // When the stored xiaoqiuposv2 value is 1, the icon is always applied. Otherwise
        // PLUGMSGCOUNT decides: 0 applies it, 1 applies it only outside night mode, and anything
        // above 1 skips it.
        int num = BaseMmkv.read("xiaoqiuposv2", 0);
        if (num != 1) {
            int xiaoquStyle = UserPreference.read("PLUGMSGCOUNT", 0);
            boolean yes = true;
            if (xiaoquStyle == 1) {
                yes = !BaseApplication.getAppContext().isNightMode();
            } else if (xiaoquStyle > 1) {
                yes = false;
            }
            if (!yes) return;
        }
        // Created once and reused by every Glide request below.
        if (mRoundedCorners == null) {
            mRoundedCorners = new RoundedCorners(5);
        }
        // "yuyin" clears the icon, and "error" and "safe" load bundled drawables. Any other
        // message is given to Glide as the image source, such as a URL or file path.
        if (TextUtils.equals(error.getMsg(), "yuyin")) {
            if (mReturnHomeTabBtn == null)
                return;
            mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else if (TextUtils.equals(error.getMsg(), "error")) {
            // Each load is resized to 15dp, keeps the fetched data in the disk cache and places
            // the result left of the center button text.
            Glide.with(mReturnHomeTabBtn.getContext())
                    .load(com.norvanex.modulecolorful.R.drawable.bottom_unsafe)
                    .apply(RequestOptions.bitmapTransform(mRoundedCorners)
                            .diskCacheStrategy(DiskCacheStrategy.DATA).override(ViewUtil.dp2px(15), ViewUtil.dp2px(15)))
                    .into(new ViewTarget<TextView, Drawable>(mReturnHomeTabBtn.getView()) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        } else if (TextUtils.equals(error.getMsg(), "safe")) {
            Glide.with(mReturnHomeTabBtn.getContext())
                    .load(com.norvanex.modulecolorful.R.drawable.bottom_safe)
                    .apply(RequestOptions.bitmapTransform(mRoundedCorners)
                            .diskCacheStrategy(DiskCacheStrategy.DATA).override(ViewUtil.dp2px(15), ViewUtil.dp2px(15)))
                    .into(new ViewTarget<TextView, Drawable>(mReturnHomeTabBtn.getView()) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        } else {
            Glide.with(mReturnHomeTabBtn.getContext())
                    .load(error.getMsg())
                    .apply(RequestOptions.bitmapTransform(mRoundedCorners)
                            .diskCacheStrategy(DiskCacheStrategy.DATA).override(ViewUtil.dp2px(15), ViewUtil.dp2px(15)))
                    .into(new ViewTarget<TextView, Drawable>(mReturnHomeTabBtn.getView()) {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            mReturnHomeTabBtn.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            super.onLoadFailed(errorDrawable);
                        }
                    });
        }
    }

    RoundedCorners mRoundedCorners;

    @Override
    public void setmBackgroundColor(int white) {
        // Repeated colors are ignored. Color 0 gives the navigation bar 0xFFF5F5F5 instead of 0,
        // and any other color is copied to the bar as is.
        if (lastcolor == white)
            return;
        lastcolor = white;
        ((ParentNoDragBaseLinerlayout) mParentlayout).setmBackgroundColor(white);
        int navColor = white;
        if (white == 0)
            navColor = 0xFFF5F5F5;
        ((Activity) mContext).getWindow().setNavigationBarColor(navColor);
    }

    /**
     * Unlike setmBackgroundColor, this neither deduplicates nor touches the navigation bar or
     * lastcolor.
     */
    @Override
    public void setJustBackgroundColor(int color) {
        ((ParentNoDragBaseLinerlayout) mParentlayout).setmBackgroundColor(color);
    }

    @Override
    public void setBgColorWithIncoginito() {

    }

    @Override
    public void setHengPing(boolean b) {
    }

    /**
     * pos is a tag id, not a position; ids with no button are ignored, and the highlight uses the
     * current type.
     */
    @Override
    public void setActive(int pos, boolean ab) {
        if (mPosView != null && mPosView.containsKey(pos)) {
            BottomButton button = mPosView.get(pos);
            if (button != null) {
                button.setActive(ab, type);
            }
        }
    }
}
