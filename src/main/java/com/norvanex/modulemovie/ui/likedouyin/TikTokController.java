/*
 * Adds a short-video overlay on top of the doikki GestureVideoController. It inflates its own
 * layout into itself, then shows or hides a thumbnail, caption views, a goods card and a bottom
 * progress bar as the player state and the controller's visibility change. setPlayState reacts to
 * the idle and playing states, onVisibilityChanged toggles four overlay views together, and
 * setProgress maps playback time onto the bottom bar. The getters hand these views to callers that
 * fill in covers, captions and goods details, so they return null until initView has run.
 */
package com.norvanex.modulemovie.ui.likedouyin;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvanex.modulemovie.R;
import xyz.doikki.videocontroller.component.PrepareView;

import xyz.doikki.videoplayer.controller.GestureVideoController;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.L;

public class TikTokController extends GestureVideoController {

    private ImageView thumb;
    private ImageView mIv_good_img;
    private TextView mTv_goods_title;
    private TextView mTv_goods_money;
    private TextView mTv_goods_oldmoney;
    private View mCl_goods;
    private ImageView mIv_top;
    private TextView mTv_intro;
    private TextView mTv_head;
    private TextView mTv_origin;
    private LinearLayout mLl_bg;
    private View mTv_comment;
    private View mTv_download;
    private View cl_goods;
    private TextView goods_off_prise;

    public TextView getGoods_off_prise() {
        return goods_off_prise;
    }

    public TextView getTv_goods_oldmoney() {
        return mTv_goods_oldmoney;
    }

    private ProgressBar mBottom_progress;

    private View mControllerView;

    private LinearLayout iv_download;


    public TikTokController(Context context) {
        super(context);
    }

    public TikTokController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TikTokController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_tiktok_controller;
    }

    @Override
    protected void initView() {
        super.initView();
        // Passing this as the parent attaches the inflated layout to the controller and returns
        // the controller itself. The lookups below therefore search the controller's whole view
        // tree.
        mControllerView = LayoutInflater.from(getContext()).inflate(getLayoutId(),this);
        iv_download = mControllerView.findViewById(R.id.iv_download);
        // cl_goods and mCl_goods below look up the same id, so both hold one view.
        // onVisibilityChanged toggles it through cl_goods, while getmCl_goods hands it out.
        cl_goods = mControllerView.findViewById(R.id.cl_goods);
        thumb = mControllerView.findViewById(R.id.iv_thumb);
        mIv_good_img = mControllerView.findViewById(R.id.iv_good_img);
        mTv_goods_title = mControllerView.findViewById(R.id.tv_goods_title);
        mTv_goods_money = mControllerView.findViewById(R.id.tv_goods_money2);
        mTv_goods_oldmoney = mControllerView.findViewById(R.id.tv_goods_oldmoney);
        mTv_goods_oldmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线 设置
        mCl_goods = mControllerView.findViewById(R.id.cl_goods);
        mIv_top = mControllerView.findViewById(R.id.iv_top);
        mTv_intro = mControllerView.findViewById(R.id.tv_intro);
        mTv_head = mControllerView.findViewById(R.id.tv_head);
        goods_off_prise = mControllerView.findViewById(R.id.goods_off_prise);
        mLl_bg = mControllerView.findViewById(R.id.ll_bg);
        mTv_comment = mControllerView.findViewById(R.id.tv_comment);
        mTv_origin = mControllerView.findViewById(R.id.tv_origin);
        mTv_download = mControllerView.findViewById(R.id.tv_download);
        mBottom_progress = mControllerView.findViewById(R.id.bottom_progress);
    }

    @Override
    public void setPlayState(int playState) {
        // The base controller handles the state first, and the switch then only adjusts this
        // overlay. States other than the three listed leave every view as it was, and
        // STATE_PREPARED only logs.
        super.setPlayState(playState);
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE");
                // In the idle state the thumbnail and the overlay views are made visible, so a
                // page waiting to play shows its cover image.
                thumb.setVisibility(VISIBLE);
                mLl_bg.setVisibility(VISIBLE);
                mIv_top.setVisibility(VISIBLE);
                mTv_head.setVisibility(VISIBLE);
                mBottom_progress.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING");
                // 开始播放时thumbnail隐藏
                final Animation animation = AnimationUtils.loadAnimation(mControllerView.getContext(), R.anim.animal_alpha_dismiss);
                // The dismiss animation is attached with setAnimation, and the view is set to GONE
                // right after. The thumbnail therefore fades out, accelerating, rather than
                // vanishing in a single frame.
                animation.setInterpolator(new AccelerateInterpolator());
                thumb.setAnimation(animation);
                thumb.setVisibility(GONE);
                mLl_bg.setVisibility(VISIBLE);
                mIv_top.setVisibility(VISIBLE);
                mTv_head.setVisibility(VISIBLE);
                mBottom_progress.setVisibility(VISIBLE);
                // Starts the base controller's periodic progress updates, which feed setProgress
                // below.
                startProgress();
                break;
            case VideoView.STATE_PREPARED:
                L.e("STATE_PREPARED");
                break;
        }
    }

    @Override
    protected void setProgress(int duration, int position) {
        // Scales the position to the bar's range in double arithmetic, so a short position doesn't
        // truncate to zero. For example, 15000 of 60000 ms on a bar with max 100 gives 0.25 × 100
        // = 25. If duration is 0, a position of 0 gives NaN, which casts to 0. A larger position
        // gives Infinity, which casts to Integer.MAX_VALUE, and ProgressBar clamps that to its
        // max.
        int bp = (int) (position * 1.0 / duration * mBottom_progress.getMax());
        mBottom_progress.setProgress(bp);
        mBottom_progress.setProgress(bp);
        super.setProgress(duration, position);
    }

    @Override
    protected void onVisibilityChanged(boolean isVisible, Animation anim) {
        // Called when the base controller shows or hides its controls. anim is the animation it
        // supplies and may be null, so each use is guarded.
        super.onVisibilityChanged(isVisible, anim);
        if (isVisible) {
            // Each overlay is shown only if it is currently GONE, so a view that is already
            // visible doesn't restart its fade-in. Its old animation is cleared before the new one
            // starts.
            if (mLl_bg.getVisibility() == GONE) {
                mLl_bg.clearAnimation();
                mLl_bg.setVisibility(VISIBLE);
                //show with animation
                if (anim != null) {
                    mLl_bg.startAnimation(anim);
                }
            }
            if (cl_goods.getVisibility() == GONE) {
                cl_goods.clearAnimation();
                cl_goods.setVisibility(VISIBLE);
                //show with animation
                if (anim != null) {
                    cl_goods.startAnimation(anim);
                }
            }
            if (mIv_top.getVisibility() == GONE) {
                mIv_top.clearAnimation();
                mIv_top.setVisibility(VISIBLE);
                //show with animation
                if (anim != null) {
                    mIv_top.startAnimation(anim);
                }
            }
            if (mTv_head.getVisibility() == GONE) {
                mTv_head.clearAnimation();
                mTv_head.setVisibility(VISIBLE);
                //show with animation
                if (anim != null) {
                    mTv_head.startAnimation(anim);
                }
            }
        } else {
            // Hiding clears any running animation on all four views, sets them GONE, and then
            // starts anim on each. The thumbnail and bottom progress bar are not touched here and
            // keep their current state.
            mLl_bg.clearAnimation();
            cl_goods.clearAnimation();
            mIv_top.clearAnimation();
            mTv_head.clearAnimation();
            mLl_bg.setVisibility(GONE);
            cl_goods.setVisibility(GONE);
            mIv_top.setVisibility(GONE);
            mTv_head.setVisibility(GONE);
            //hide with animation
            if (anim != null) {
                mLl_bg.startAnimation(anim);
                cl_goods.startAnimation(anim);
                mIv_top.startAnimation(anim);
                mTv_head.startAnimation(anim);
            }
        }
    }

    public ImageView getThumb() {
        return thumb;
    }

    public ImageView getmIv_good_img() {
        return mIv_good_img;
    }

    public TextView getmTv_goods_title() {
        return mTv_goods_title;
    }

    public TextView getmTv_goods_money() {
        return mTv_goods_money;
    }

    public View getmCl_goods() {
        return mCl_goods;
    }


    /**
     * Returns the view found under tv_download, not the iv_download layout looked up in initView.
     */
    public View getiv_download() {
        return mTv_download;
    }

    public View getmTv_comment() {
        return mTv_comment;
    }


    public ImageView getmIv_top() {
        return mIv_top;
    }

    public TextView getmTv_intro() {
        return mTv_intro;
    }

    public TextView getmTv_head() {
        return mTv_head;
    }


    public TextView getmTv_origin() {
        return mTv_origin;
    }


    /**
     * Creates a PrepareView set up with setClickStart and registers it through
     * addControlComponent, so the base controller manages it along with its other components.
     */
    public void addDefaultControlComponent() {
        PrepareView prepareView = new PrepareView(getContext());
        prepareView.setClickStart();
        addControlComponent(prepareView);
    }
}
