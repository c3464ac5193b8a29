/*
 * Shows a full-screen overlay, added straight to the activity's WindowManager, where the user
 * edits a home-screen shortcut's URL, title, short text or image, and three colors. On confirm it
 * renders the preview view to a bitmap and hands it to LauncherICon. The constructor builds and
 * fills the layout once. showPopupWindow adds the overlay and fades it in, and dismissPopupWindow
 * fades it out and removes it when the animation ends. isAniming keeps show and dismiss from
 * overlapping, and isShow tells the back-key handler whether to act.
 */
package com.norvanex.modulecommon.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.MiniProgramEvent;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UrlUtils;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecommon.R;
import com.norvanex.modulecommon.utils.LauncherICon;

public class IconPopupVipWindow {

    private ViewGroup rootView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;
    private ViewGroup linearLayout;
    /**
     * True from the start of a show or dismiss until its animator ends; while set, further show or
     * dismiss calls add or remove nothing.
     */
    private boolean isAniming;
    /**
     * Set by showPopupWindow and cleared by dismissPopupWindow; the back-key listener consumes
     * keys only while it is true.
     */
    private boolean isShow;
    private int mStatusBarHeight;
    private Activity activity;
    private int height;
    private final int animDuration = 200;
    /**
     * Source image for the blurred panel background; the constructor uses it, so it must not be
     * null.
     */
    private Bitmap mbitmap;
    /**
     * Shortcut being edited, or null for a new one; its title object supplies the starting colors,
     * text and image.
     */
    LauncherIconBean mextra;
    private EditText mEt_url;
    private RelativeLayout mItem_image;
    private ImageView mCiv_img;
    private EditText mTv_simple;
    private EditText mItem_title;
    private MiniProgramEvent mTopcolor;
    boolean isQrcode = false;
    private View mV_color;
    /**
     * Color the picker dialog opens with, loaded by viewChange for the chosen target, or 0 when
     * there is no extra.
     */
    private int mColor;
    /**
     * Which part the color picker edits: 0 is the preview background, 1 the short text, 2 the
     * title, and -1 means none chosen yet.
     */
    private int mInSelectView = -1;

    /**
     * The activity must be a FragmentActivity, because the color picker is shown through its
     * support fragment manager. The layout is fully built here, before showPopupWindow is called.
     */
    public IconPopupVipWindow(Activity activity, LauncherIconBean extra, MiniProgramEvent topcolor, Bitmap bitmap, int statusBarHeight) {
        mTopcolor = topcolor;
        this.mextra = extra;
        this.activity = activity;
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.height = height;
        this.mbitmap = bitmap;
        this.mStatusBarHeight = statusBarHeight;
        initLayout(extra);
    }


    /**
     * Wires every control before filling values from extra, so the title watcher already runs when
     * the saved title is set and fills the short text too.
     */
    public void initLayout(LauncherIconBean extra) {
        rootView = (ViewGroup) View.inflate(activity, R.layout.dialog_vip_icon, null);
        linearLayout = rootView.findViewById(R.id.linearLayout);
        setBlurBackground(mbitmap);
        mEt_url = rootView.findViewById(R.id.et_url);
        ConstraintLayout cl_left = rootView.findViewById(R.id.cl_left);
        // The left panel and the preview both make the background the color-picker target and
        // change the hint text to match.
        cl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewChange(0);
                TextView tv_msg = rootView.findViewById(R.id.tv_msg);
                tv_msg.setText(R.string.selecebg);
            }
        });
        mItem_image = rootView.findViewById(R.id.rl_view);
        mItem_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewChange(0);
                TextView tv_msg = rootView.findViewById(R.id.tv_msg);
                tv_msg.setText(R.string.selecebg);
            }
        });

        mCiv_img = rootView.findViewById(R.id.civ_img);
        mCiv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the image chooser through FileUtil with request code 2422; this class
                // only displays the picked image later, in updateLogo.
                FileUtil.chooseImg(activity, 2422);
            }
        });
        mTv_simple = rootView.findViewById(R.id.tv_simple);
        // Focusing the short-text field makes it the color target; losing focus leaves the current
        // target unchanged.
        mTv_simple.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewChange(1);
                    TextView tv_msg = rootView.findViewById(R.id.tv_msg);
                    tv_msg.setText(R.string.selecetxt);
                }
            }
        });
        mItem_title = rootView.findViewById(R.id.item_title);
        mItem_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewChange(2);
                    TextView tv_msg = rootView.findViewById(R.id.tv_msg);
                    tv_msg.setText(R.string.selecetxt);
                }
            }
        });
        mItem_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    mTv_simple.setText(mItem_title.getText().toString().substring(0, 1));
                } catch (Exception e) {
                }

            }
        });
        // The text radio button is checked before the mode listener is set, so these visibility
        // calls supply the starting state.
        mCiv_img.setVisibility(View.INVISIBLE);
        mTv_simple.setVisibility(View.VISIBLE);
        ((RadioButton) rootView.findViewById(R.id.rb_txt)).setChecked(true);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        mV_color = rootView.findViewById(R.id.v_color);
        // Opens a custom color picker with an alpha slider and no presets, starting from mColor;
        // only results with dialog id 1 are applied.
        mV_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogListener pickerDialogListener = new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, int color) {
                        if (dialogId == 1) {
                            mV_color.setBackgroundColor(color);
                            colorChange(color);
                        }
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                };
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder().setColor(mColor).setDialogTitle(R.string.editcolor).setDialogType(ColorPickerDialog.TYPE_CUSTOM).setShowAlphaSlider(true)
                        .setDialogId(1).setAllowPresets(false).create();
                colorPickerDialog.setColorPickerDialogListener(pickerDialogListener);
                colorPickerDialog.show(((androidx.fragment.app.FragmentActivity) activity).getSupportFragmentManager(), "color-picker-dialog");
            }
        });
        rootView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // URL and title are both required. The first empty field gets focus and the soft
                // keyboard, and nothing else happens.
                String s1 = mEt_url.getText().toString();
                if (TextUtils.isEmpty(s1)) {
                    mEt_url.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEt_url, 0);
                    return;
                }
                String s = mItem_title.getText().toString();
                if (TextUtils.isEmpty(s)) {
                    mItem_title.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mItem_title, 0);
                    return;
                }
                // The preview is rendered as it now looks, with background, short text or image,
                // and colors, to become the shortcut icon.
                Bitmap bitmap = buildTextViewBitmap(rootView.findViewById(R.id.rl_view));
                // An extra with id -1 becomes a light-app shortcut that also carries the top-color
                // event; anything else, including no extra, uses a plain shortcut. Both paths then
                // close the overlay.
                if (extra != null && extra.getId() == -1) {
                    extra.setUrl(s1);
                    LauncherICon.addShortcutLightApp(activity, s, bitmap, s1, mTopcolor, "cn.vellanex.MainActivity");
                    dismissPopupWindow();
                } else {
                    LauncherICon.addShortcut(activity, s, bitmap, s1, "cn.vellanex.MainActivity");
                    dismissPopupWindow();
                }
            }
        });
        // Picture mode shows the image and removes the short text from the layout; any other
        // choice does the reverse.
        RadioGroup rg_mode = rootView.findViewById(R.id.rg_mode);
        rg_mode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_pic) {
                    mCiv_img.setVisibility(View.VISIBLE);
                    mTv_simple.setVisibility(View.GONE);
                } else {
                    mCiv_img.setVisibility(View.GONE);
                    mTv_simple.setVisibility(View.VISIBLE);
                }
            }
        });
        try {
            // Any failure while filling from extra, such as a null title object, is printed, and
            // the rest of the setup still runs.
            if (mextra != null) {
                mEt_url.setText(mextra.getUrl());
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(extra.getTitle().getColorbg());
                gd.setCornerRadius(8);
                mItem_image.setBackground(gd);
                // When no image is saved, one is derived from the shortcut's URL through UrlUtils.
                if (TextUtils.isEmpty(extra.getTitle().getImg())) {
                    extra.getTitle().setImg(UrlUtils.getIcon(extra.getUrl()));
                }
                RequestOptions options = new RequestOptions()//图片加载失败后，显示的图片
                        .placeholder(R.mipmap.pic_add) //占位图
                        .error(R.mipmap.pic_add);
                Glide
                        .with(mCiv_img.getContext())
                        .load(extra.getTitle().getImg())
                        .apply(options)
                        .into(mCiv_img);
                mTv_simple.setTextColor(extra.getTitle().getColorstitle());
                mTv_simple.setText(extra.getTitle().getStitle());
                mItem_title.setText(extra.getTitle().getTitle());
                mItem_title.setTextColor(extra.getTitle().getColortitle());
                // Mode 0 is text and any other value is picture. Checking rb_pic here happens
                // after the mode listener is set, so that listener also runs.
                if (extra.getTitle().getMode() == 0) {
                    mCiv_img.setVisibility(View.INVISIBLE);
                    mTv_simple.setVisibility(View.VISIBLE);
                    ((RadioButton) rootView.findViewById(R.id.rb_txt)).setChecked(true);
                } else {
                    mCiv_img.setVisibility(View.VISIBLE);
                    mTv_simple.setVisibility(View.INVISIBLE);
                    ((RadioButton) rootView.findViewById(R.id.rb_pic)).setChecked(true);
                }

            } else {
                // A new shortcut starts with the yellow color resource as its rounded preview
                // background.
                GradientDrawable gd = new GradientDrawable();
                gd.setColor(activity.getResources().getColor(R.color.myyellow));
                gd.setCornerRadius(8);
                mItem_image.setBackground(gd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();
        lp.bottomMargin = height;
        linearLayout.setLayoutParams(lp);
        // The window fills the width and the screen height minus the status bar, and is centered.
        // The format value is passed through as given.
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ViewUtil.getSceenHeight(activity) - mStatusBarHeight;
        params.format = 1;
        params.gravity = Gravity.CENTER;
        // Taps on the root view dismiss the overlay.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        // Back dismisses only while shown. Returning isShow consumes every key while the overlay
        // is up and passes keys on once dismissal has begun.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (isShow) {
                        dismissPopupWindow();
                    }
                }
                return isShow;
            }
        });
    }

    /**
     * Clears any stale drawing cache and builds a fresh one. The cache is copied into a new bitmap
     * so that destroying the cache afterwards leaves the result intact.
     */
    private Bitmap buildTextViewBitmap(View tv) {
        try {
            tv.destroyDrawingCache();
            tv.setDrawingCacheEnabled(false);
            tv.setDrawingCacheEnabled(true);
            tv.buildDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Bitmap bitmap = Bitmap.createBitmap(tv.getDrawingCache());
        tv.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Stores the color target and loads that target's saved color into mColor and the swatch. With
     * no extra the swatch becomes color 0. Cases 0 and 1 take focus from the short-text field;
     * case 2 leaves focus where it is.
     */
    private void viewChange(int i) {
        mInSelectView = i;
        mColor = 0;
        if (i == 0) {
            mTv_simple.clearFocus();
            if (mextra != null)
                mColor = mextra.getTitle().getColorbg();
        } else if (i == 1) {
            mTv_simple.clearFocus();
            if (mextra != null)
                mColor = mextra.getTitle().getColorstitle();
        } else if (i == 2) {
            if (mextra != null)
                mColor = mextra.getTitle().getColortitle();
        }
        mV_color.setBackgroundColor(mColor);
    }

    /**
     * Applies a picked color to the target chosen by viewChange; with no target yet, it shows a
     * toast and changes nothing.
     */
    private void colorChange(int color) {
        if (mInSelectView == 0) {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(color);
            gd.setCornerRadius(8);
            mItem_image.setBackground(gd);
        } else if (mInSelectView == 1) {
            mTv_simple.setTextColor(color);
        } else if (mInSelectView == 2) {
            mItem_title.setTextColor(color);
        } else {
            ToastUtil.show("请先选择要编辑的视图");
        }
    }

    /**
     * isShow is set even when a running animation causes the call to be skipped.
     */
    public void showPopupWindow() {
        isShow = true;
        Log.i("Log.i", "showPopupWindow: " + isAniming);
        if (!isAniming) {
            isAniming = true;
            try {
                // Reads and re-applies the activity window's attributes unchanged before the
                // overlay is added.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                activity.getWindow().setAttributes(lp);
                // Measures the panel with unspecified width and height before it is attached.
                linearLayout.measure(0, 0);
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // If addView throws, the exception is logged and isAniming is cleared.
                windowManager.addView(rootView, params);
                // Fades the panel in over 200 ms; isAniming clears only when the animator ends.
                showAnim(linearLayout, 0f, 1f, animDuration, true);
                //获取焦点
                rootView.setFocusable(true);
                // The root needs focus in touch mode for its key listener to receive the back key.
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                rootView.requestFocusFromTouch();
            } catch (Exception e) {
                e.printStackTrace();
                isAniming = false;
            }
        }
    }

    /**
     * Called from initLayout before the panel has been added to any window, so the fade-in starts
     * at alpha 0 right away.
     */
    private void setBlurBackground(Bitmap bitmap) {
        Bitmap b = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        // A radius of 24 is within the range ScriptIntrinsicBlur accepts, which is above 0 and at
        // most 25.
        Bitmap blurBackground = getBlurBitmap(activity, b, 24);
        linearLayout.setAlpha(0);
        linearLayout.setBackgroundDrawable(new BitmapDrawable(blurBackground));
        alphaAnim(linearLayout, 0, 1, animDuration);
    }

    /**
     * Forwards to blurBitmap with the same arguments.
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap bitmap, int radius) {
        return blurBitmap(context, bitmap, radius);
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of the input. The input bitmap is recycled, so
     * callers must not use it afterwards.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);
        // Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
        // Set the radius of the blur
        blurScript.setRadius(radius);
        // Perform the Renderscript
        blurScript.setInput(allIn);
        blurScript.forEach(allOut);
        // Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
        // recycle the original bitmap
        bitmap.recycle();
        // After finishing everything, we destroy the Renderscript.
        rs.destroy();
        return outBitmap;
    }

    /**
     * Ignored while a show or dismiss animation runs. Otherwise it fades the panel out over 100
     * ms, half of animDuration, and goneAnim removes the overlay at the end.
     */
    public void dismissPopupWindow() {
        Log.i("Log.i", "dismissPopupWindow: " + isAniming);
        if (!isAniming) {
            isAniming = true;
            isShow = false;
            goneAnim(linearLayout, 1f, 0f, animDuration / 2, true);
        }
    }

    /**
     * Plain alpha fade with no end listener, so isAniming is left alone.
     */
    private void alphaAnim(final View view, int start, int end, int during) {
        ValueAnimator va = ValueAnimator.ofFloat(start, end).setDuration(during);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        va.start();
    }

    /**
     * 动画渐变显示
     *
     * @param view
     */
    private void showAnim(final View view, float start, float end, int during, boolean isWhile) {
        ValueAnimator va = ValueAnimator.ofFloat(start, end).setDuration(during);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        // Ending the fade-in clears isAniming, which lets a later dismiss go ahead.
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAniming = false;
            }
        });
        va.start();
    }

    /**
     * Runs the alpha fade like showAnim but also detaches the overlay when the fade ends.
     */
    public void goneAnim(final View view, float start, float end, int during, boolean isWhile) {
        ValueAnimator va = ValueAnimator.ofFloat(start, end).setDuration(during);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Removal is wrapped because the root may not be attached, for example when
                    // addView failed or the overlay was never shown.
                    windowManager.removeViewImmediate(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared only after removal, so a new show cannot add the root while it is still
                // attached.
                isAniming = false;
            }
        });
        va.start();
    }


    /**
     * A null bitmap is ignored; otherwise Glide loads it into the image view, with the same
     * placeholder and error image as in initLayout.
     */
    public void updateLogo(Bitmap myBitmap) {
        if (myBitmap != null) {
            RequestOptions options = new RequestOptions()//图片加载失败后，显示的图片
                    .placeholder(R.mipmap.pic_add) //占位图
                    .error(R.mipmap.pic_add);
            Glide
                    .with(mCiv_img.getContext())
                    .load(myBitmap)
                    .apply(options)
                    .into(mCiv_img);
            // Color 0 makes the preview background transparent, replacing the rounded color
            // drawable.
            mItem_image.setBackgroundColor(0);
        }

    }
}
