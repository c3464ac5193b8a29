/*
 * Shows a full-screen overlay, added through the WindowManager, where the user edits a line of
 * text for a home-screen widget, picks its color and size, and pushes it to every instance of that
 * widget. The constructor stores its inputs and calls initLayout, which inflates the layout, sets
 * the blurred background and wires every listener. showPopupWindow then adds the view and fades
 * the panel in, and dismissPopupWindow fades it out and removes it. The shared isShow and
 * isAniming flags keep show and dismiss from overlapping. Text size, color, the auto-update switch
 * and the last applied text are kept in UserPreference.
 */
package com.norvanex.modulecommon.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RemoteViews;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.moduledatabase.sp.UserPreference;
import com.example.modulewebExposed.utils.DataApiUtil;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulecommon.R;
import com.norvanex.modulecommon.activitys.VipActivity;
import com.norvanex.modulecommon.wedges.NewAppWidget;

import org.json.JSONObject;

/**
 * Not a real PopupWindow: the root view is attached straight to the activity's WindowManager with
 * MATCH_PARENT params, so it covers the whole window until goneAnim removes it.
 */
public class WidgetPopupVipWindow {
    private Activity activity;
    private WindowManager windowManager;
    /**
     * Set by showPopupWindow and cleared by dismissPopupWindow; the back-key listener reads it to
     * decide whether to dismiss and whether to consume the key.
     */
    private boolean isShow;
    /**
     * True from the start of a show or dismiss until its animator ends, or until addView fails;
     * while true, further show and dismiss calls return at once.
     */
    private boolean isAniming;
    /**
     * In milliseconds: the fade-in runs 200 ms and the fade-out half that, 100 ms.
     */
    private final int animDuration = 200;
    private int height;
    private ViewGroup rootView;
    private WindowManager.LayoutParams params;
    private ViewGroup linearLayout;
    private EditText mEt_url;
    /**
     * Blurred once during construction; blurBitmap recycles the bitmap it is given, so this field
     * is not reused afterwards.
     */
    private Bitmap mbitmap;
    private int mStatusBarHeight;
    String text;

    public WidgetPopupVipWindow(Activity context, Bitmap bitmap, int statusBarHeight, String text) {
        this.activity = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.height = height;
        this.text = text;
        this.mbitmap = bitmap;
        this.mStatusBarHeight = statusBarHeight;
        // Runs last because initLayout reads text and mbitmap, which must already be assigned.
        initLayout();
    }

    private void initDate() {
        // The callback may arrive off the UI thread, so the EditText is only touched inside
        // runOnUiThread.
        DataApiUtil.getInstance().yiyanData(new DataApiUtil.CallBackUrl() {
            @Override
            public void res(String data) {
                // Cheap pre-check before parsing; a body that mentions the key but is not a JSON
                // object with it at top level still throws, and the catch below only logs it.
                if(!TextUtils.isEmpty(data) && data.contains("hitokoto")){
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String sWidgetText = jsonObject.getString("hitokoto");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mEt_url.setText(sWidgetText);
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Called once by the constructor; each call inflates a new rootView and replaces the listeners
     * and params built here.
     */
    public void initLayout() {
        rootView = (ViewGroup) View.inflate(activity, R.layout.dialog_widget_icon, null);

        linearLayout = rootView.findViewById(R.id.linearLayout);

        setBlurBackground(mbitmap);

        rootView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initDate();
            }
        });
        mEt_url = rootView.findViewById(R.id.et_url);
        if (!TextUtils.isEmpty(text)) {
            mEt_url.setText(text);
        }
        // Defaults to true when no value has been stored yet; the switch only records the choice,
        // nothing in this class reads it back.
        boolean b = UserPreference.read(Constants.yiyancheck, true);
        SwitchCompat sc_update = rootView.findViewById(R.id.sc_update);
        sc_update.setChecked(b);
        sc_update.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                UserPreference.save(Constants.yiyancheck, b);
            }
        });
        // Font size in sp, 24 when nothing is stored; the add and reduce buttons below change the
        // same key.
        mEt_url.setTextSize(TypedValue.COMPLEX_UNIT_SP, UserPreference.read("WEDGETSIZE", 24));
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });


        rootView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s1 = mEt_url.getText().toString();
                // An empty field does not update the widget; it focuses the field and opens the
                // keyboard instead, and the overlay stays open.
                if (TextUtils.isEmpty(s1)) {
                    mEt_url.requestFocus();
                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEt_url, 0);
                } else {
                    Intent searchIntent = new Intent(activity, VipActivity.class);
                    searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The extra is the prefix joined directly to the text, so "hello" gives
                    // "from_appwidget_search_inputhello".
                    searchIntent.putExtra("from", "from_appwidget_search_input" + mEt_url.getText().toString());
                    // Request code 0 with the update flag means a later getActivity for the same
                    // intent reuses the existing PendingIntent but replaces its extras with the
                    // current "from" extra.
                    PendingIntent pi = PendingIntent.getActivity(activity, 0, searchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                    // A fresh RemoteViews carries only what is set here: the click intent, text,
                    // color and size.
                    RemoteViews views = new RemoteViews(activity.getPackageName(), R.layout.new_app_widget);
                    views.setOnClickPendingIntent(R.id.appwidget_text, pi);

                    int appwidget_text = R.id.appwidget_text;
                    views.setTextViewText(appwidget_text, mEt_url.getText().toString());
                    // Copies whatever color colorChange last applied to the field, or the layout's
                    // default if none was picked.
                    views.setTextColor(appwidget_text, mEt_url.getCurrentTextColor());
                    views.setTextViewTextSize(appwidget_text, TypedValue.COMPLEX_UNIT_SP, UserPreference.read("WEDGETSIZE", 24));
                    ComponentName componentName = new ComponentName(activity, NewAppWidget.class);//这个是用用于在桌面显示的widget
                    UserPreference.save(Constants.yiyancheckstring, mEt_url.getText().toString());

                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
                    // Updating by ComponentName applies these views to every placed instance of
                    // NewAppWidget.
                    appWidgetManager.updateAppWidget(componentName, views);
                    dismissPopupWindow();
                }
            }
        });

        rootView.findViewById(R.id.tv_textsize_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lines read the stored size before it is saved, so they agree: a stored 24
                // shows 25 sp and then saves 25. No bound is applied in either direction.
                mEt_url.setTextSize(TypedValue.COMPLEX_UNIT_SP, UserPreference.read("WEDGETSIZE", 24) + 1);
                UserPreference.save("WEDGETSIZE", UserPreference.read("WEDGETSIZE", 24) + 1);
            }
        });

        rootView.findViewById(R.id.tv_textsize_reduce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the add button, one step down: 24 becomes 23.
                mEt_url.setTextSize(TypedValue.COMPLEX_UNIT_SP, UserPreference.read("WEDGETSIZE", 24) - 1);
                UserPreference.save("WEDGETSIZE", UserPreference.read("WEDGETSIZE", 24) - 1);
            }
        });


        // The cast requires linearLayout's parent to be a ConstraintLayout; any other parent
        // throws ClassCastException here.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();
        lp.bottomMargin = height;
        linearLayout.setLayoutParams(lp);

        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;

        // A tap on the dimmed area outside the panel dismisses; child views with their own click
        // listeners handle their own taps.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPopupWindow();
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the back key dismisses, and only while the overlay is marked shown.
                if (keyCode == KeyEvent.KEYCODE_BACK && isShow) {
                    dismissPopupWindow();
                }
                // Returning isShow consumes every key event while shown, and lets keys pass once
                // dismiss has cleared the flag.
                return isShow;
            }
        });

        // Color swatches need rootView, so they are wired after inflation.
        initColor();
    }

    private void initColor() {

        rootView.findViewById(R.id.v_red).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChange(R.color.holo_red_dark);
            }
        });

        rootView.findViewById(R.id.v_green).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChange(R.color.holo_green_dark);
            }
        });

        rootView.findViewById(R.id.v_bule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChange(R.color.holo_blue_dark);
            }
        });

        rootView.findViewById(R.id.v_gray).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChange(R.color.gray);
            }
        });

        rootView.findViewById(R.id.v_black).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChange(R.color.black);
            }
        });

        rootView.findViewById(R.id.v_violet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChange(R.color.holo_purple_dark);
            }
        });

        rootView.findViewById(R.id.v_yellow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChange(R.color.myyellow);
            }
        });

        rootView.findViewById(R.id.v_trans).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorChange(R.color.white);
            }
        });
    }

    private void colorChange(int color1) {
        // Resolves the resource id to an ARGB int; the resolved int is what gets saved, not the
        // resource id.
        int color = activity.getResources().getColor(color1);
        mEt_url.setTextColor(color);
        // Stored under the text key with "color" appended, so text and color sit side by side in
        // preferences.
        UserPreference.save(Constants.yiyancheckstring + "color", color);
    }

    public void showPopupWindow() {
        // Set before the guard, so a call made during an animation still marks the overlay as
        // shown even though nothing is added.
        isShow = true;
        Log.i("Log.i", "showPopupWindow: " + isAniming);
        if (isAniming) {
            return;
        }
        isAniming = true;
        try {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            activity.getWindow().setAttributes(attributes);
            // Measures the panel before it is attached, ahead of the addView call.
            linearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);//测量
            windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // If adding the view fails, the exception is logged and isAniming is cleared.
            windowManager.addView(rootView, params);
            // Fades from alpha 0 to 1 over 200 ms; its end listener is what clears isAniming for
            // the next call.
            showAnim(linearLayout, 0, 1, animDuration, true);
            // The root must be focusable and focused to receive key events, otherwise the back-key
            // listener never fires.
            rootView.setFocusable(true);
            rootView.setFocusableInTouchMode(true);
            rootView.requestFocus();
            rootView.requestFocusFromTouch();
        } catch (Exception exception) {
            exception.printStackTrace();
            isAniming = false;
        }
    }

    private void setBlurBackground(Bitmap bitmap) {
        // Copies the bitmap at its own size without filtering before handing it to the blur.
        Bitmap createScaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        Bitmap blurBitmap = getBlurBitmap(activity, createScaledBitmap, 24);
        // Starts transparent and fades in over animDuration; showPopupWindow later runs a second 0
        // to 1 fade on the same view.
        linearLayout.setAlpha(0);
        BitmapDrawable bitmapDrawable1 = new BitmapDrawable(blurBitmap);
        linearLayout.setBackgroundDrawable(bitmapDrawable1);
        alphaAnim(linearLayout, 0, 1, animDuration);
    }

    /**
     * Passes straight through to blurBitmap with the same radius.
     */
    static public Bitmap getBlurBitmap(Context context, Bitmap sentBitmap, int r) {
        return blurBitmap(context, sentBitmap, r);
    }


    static public Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        // Output has the same width and height as the input, in ARGB_8888.
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // 初始化RenderScript对象
        RenderScript rs = RenderScript.create(context);
        // 创建模糊效果的ScriptIntrinsicBlur对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 创建输入和输出的Allocation对象
        Allocation input = Allocation.createFromBitmap(rs, bitmap);
        Allocation output = Allocation.createFromBitmap(rs, outputBitmap);
        // 设置模糊半径（1-25）
        blurScript.setRadius(radius);
        // 设置输入
        blurScript.setInput(input);
        // 执行模糊操作
        blurScript.forEach(output);
        // 将模糊后的Bitmap保存到输出Bitmap中
        output.copyTo(outputBitmap);
        // 释放资源
        bitmap.recycle();
        // Destroying the RenderScript context frees the allocations' backing; outputBitmap already
        // holds the copied pixels and stays valid.
        rs.destroy();
        return outputBitmap;
    }


    public void dismissPopupWindow() {
        Log.i("Log.i", "dismissPopupWindow: " + isAniming);
        // Ignored while a show or dismiss animation is running, so a dismiss during the 200 ms
        // fade-in does nothing.
        if (isAniming) {
            return;
        }
        isAniming = true;
        isShow = false;
        // Half duration: the fade-out takes 100 ms, and the view is removed only when it ends.
        goneAnim(linearLayout, 1, 0, animDuration / 2, true);
    }

    /**
     * 透明渐变动画
     */
    private void alphaAnim(View view, final int start, int end, int duration) {
        // The int bounds widen to floats, so 0 and 1 animate alpha through the values between
        // them.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        animator.start();
    }

    private void showAnim(View view, float start, float end, int duration, final boolean isWhile) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end clears the flag; until then, dismiss calls are ignored.
                isAniming = false;
            }
        });
        animator.start();
    }

    public void goneAnim(View view, float start, float end, int duration, final boolean isWhile) {
        ValueAnimator animator = ValueAnimator.ofFloat(start, end).setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Removes the view synchronously; if it is not attached the exception is
                    // logged, and the flag below is cleared either way.
                    windowManager.removeViewImmediate(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isAniming = false;
            }
        });
        animator.start();
    }

}
