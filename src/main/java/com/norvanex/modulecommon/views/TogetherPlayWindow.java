/*
 * Shows a full-screen overlay, added directly to the activity's WindowManager, that turns a link
 * into a shareable code text and a QR poster. The constructor inflates the layout and blurs the
 * passed screenshot as the panel background. If a link was passed in, it is posted to the server
 * at once; otherwise the confirm button posts the typed link. A successful reply builds mThisurl,
 * shows its Base64 form as text and as a QR image, and hides the input controls. showPopupWindow
 * and dismissPopupWindow add and remove the view with fades, sharing isAniming so only one
 * transition runs at a time.
 */
package com.norvanex.modulecommon.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;


import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.moduledatabase.utils.UserUtil;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileManager;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulebase.utils.UUIDUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulecommon.R;
import com.norvanex.modulefunc.utils.FileUtil;
import com.norvanex.moduleplayer.activitys.ToogetherPlayActivity;
import com.norvanex.modulenetrequest.ServiceApi;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * One instance owns a single inflated view tree and its window params, reused by every show and
 * dismiss call.
 */
public class TogetherPlayWindow {
    /**
     * Fade length in milliseconds for the show animation and the background fade; dismissal uses
     * half of it, 100 ms.
     */
    private final int animDuration = 200;

    private ViewGroup rootView;
    private Activity activity;
    private WindowManager.LayoutParams params;
    /**
     * True from showPopupWindow until a dismissal starts; the back-key listener returns it, so
     * keys are consumed while it is true.
     */
    private boolean isShow;
    /**
     * Set while a fade-in or fade-out runs; show and dismiss both return without acting while it
     * is true.
     */
    private boolean isAniming;
    private ViewGroup linearLayout;
    private WindowManager windowManager;
    private EditText mEt_url;
    private TextView mTv_kouling;
    private ImageView mTv_url;
    private Bitmap mbitmap;
    /**
     * Link built from the server reply in sendToPc; null until a request succeeds, and opened by
     * the tv_see button.
     */
    private String mThisurl;
    /**
     * Current link, passed in or typed; sendToPc signs and encodes this field rather than its url
     * parameter, and each caller sets both to the same value.
     */
    String text;
    private int height;
    /**
     * Subtracted from the screen height so the window fills the area below the status bar.
     */
    private int mStatusBarHeight;

    /**
     * The WindowManager is fetched before initLayout, and initLayout may already post the passed
     * text before initDate checks the login.
     */
    public TogetherPlayWindow(Activity activity, Bitmap mbitmap, int mStatusBarHeight, String text) {
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        this.height = height;
        this.text = text;
        this.mbitmap = mbitmap;
        this.mStatusBarHeight = mStatusBarHeight;
        initLayout();
        initDate();
    }

    /**
     * Only warns with a toast when no user is logged in; the window stays usable, and sendToPc
     * repeats the same check before posting.
     */
    private void initDate() {
        UserMsgBean userInfo = UserUtil.getUserInfo();
        if (userInfo == null) {
            ToastUtil.showLongToast(activity, R.string.nologin);
            return;
        }
    }

    /**
     * Posts the link with the user key and a millisecond timestamp asynchronously; onResponse runs
     * on an OkHttp worker thread, so every view change below is posted through runOnUiThread.
     */
    private void sendToPc(String url) {
        UserMsgBean userInfo = UserUtil.getUserInfo();
        if (userInfo == null) {
            ToastUtil.showLongToast(activity, R.string.nologin);
            return;
        }
        RequestBody formBody = new FormBody.Builder()
                .add("key", userInfo.getMkey())
                .add("t", System.currentTimeMillis() + "")
                .add("position", "" + 0)
                .add("url", url)
                .build();
        // A new client is built per request, with 5-second connect and read timeouts.
        OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS).build();
        Request postRequest = new Request.Builder()
                .url(ServiceApi.uploadTogether())
                .post(formBody).build();
        Call call = okHttpClient.newCall(postRequest);
        call.enqueue(new Callback() {
            // A network failure or timeout changes nothing on screen, so the input stays visible
            // for another try.
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the body can be read only once.
                String responseFromServer = response.body().string();

                // Success is judged by the substring alone; a body without it, including an empty
                // one, shows the not-VIP toast, while a body with it that is not JSON or lacks
                // userid only logs the exception.
                if (!TextUtils.isEmpty(responseFromServer) && responseFromServer.contains("success")) {
                    try {
                        JSONObject json = new JSONObject(responseFromServer);
                        String userid = json.getString("userid");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The sign is the MD5 of the user key followed by the link,
                                    // and the link is URL-encoded as UTF-8 so its own query
                                    // characters stay inside the url parameter; for example "a
                                    // b&c" goes in as "a+b%26c".
                                    mThisurl = "yjv://vip:8888/together?userid=" + userid
                                            + "&sign=" + Md5Util.MD5(userInfo.getMkey() + text)
                                            + "&url=" + URLEncoder.encode(text, "utf-8");
                                    // ll_root is shown first; the cast on the next statement needs
                                    // the activity to be a ToogetherPlayActivity, otherwise the
                                    // catch below logs the exception and the code text, QR image
                                    // and button changes are skipped.
                                    rootView.findViewById(R.id.ll_root).setVisibility(View.VISIBLE);
                                    ((ToogetherPlayActivity) activity).seeVipKeyUrl = mThisurl;
                                    // Base64.DEFAULT wraps lines and appends a newline, so the
                                    // kouling text and the encoded QR value can contain line
                                    // breaks.
                                    String kouling = Base64.encodeToString(mThisurl.getBytes(), Base64.DEFAULT);
                                    // The code text is the usekoling string, then the Base64 of
                                    // mThisurl, then the openyj string; tv_sharekouling copies
                                    // exactly this text.
                                    mTv_kouling.setText(activity.getString(R.string.usekoling) + kouling + activity.getString(R.string.openyj));
                                    // The Base64 value is URL-encoded into the QR service query so
                                    // that '+', '/', '=' and line breaks survive; the image
                                    // appears later, when Glide delivers it to the target.
                                    Glide.with(activity)
                                            .load(ServiceApi.getQingLvQrcode() + URLEncoder.encode(Base64.encodeToString(mThisurl.getBytes(), Base64.DEFAULT), "utf-8")
                                                    + "&label=norvanex&logo=0&labelalignment=center&foreground=%23728195&background=%23f5f5f5&size=300&padding=10&logosize=50&labelfontsize=14&errorcorrection=medium"
                                            ).into(new SimpleTarget<Drawable>() {
                                        @Override
                                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                            mTv_url.setImageDrawable(resource);
                                        }
                                    });
                                    ToastUtil.showLongToast(activity, R.string.dlansuccess);
                                    // After success the confirm button, input and tv_que are
                                    // hidden, so the same window cannot post again.
                                    rootView.findViewById(R.id.tv_ok).setVisibility(View.INVISIBLE);
                                    mEt_url.setVisibility(View.INVISIBLE);
                                    rootView.findViewById(R.id.tv_que).setVisibility(View.INVISIBLE);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showLongToast(activity, R.string.you_are_not_vip);
                        }
                    });
                }

            }
        });
    }

    /**
     * Renders a view to a new bitmap through its drawing cache; the cache is destroyed and toggled
     * off and on first so the capture reflects the current content rather than an earlier cached
     * image.
     */
    private Bitmap buildTextViewBitmap(View linearLayout) {
        Bitmap bitmap = null;
        try {
            linearLayout.destroyDrawingCache();
            linearLayout.setDrawingCacheEnabled(false);
            linearLayout.setDrawingCacheEnabled(true);
            linearLayout.buildDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // createBitmap copies the cache, so the returned bitmap stays valid after the cache is
        // destroyed on the next line.
        bitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
        linearLayout.destroyDrawingCache();
        return bitmap;
    }

    /**
     * Builds the view tree and wires every button; nothing is added to the window here, only in
     * showPopupWindow.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initLayout() {
        rootView = (ViewGroup) View.inflate(activity, R.layout.dialog_together_icon, null);
        linearLayout = (ViewGroup) rootView.findViewById(R.id.linearLayout);

        // mbitmap may be null, in which case setBlurBackground returns at once.
        setBlurBackground(mbitmap);
        mEt_url = (EditText) rootView.findViewById(R.id.et_url);
        // A non-empty text from the constructor is shown in the input and posted immediately,
        // before the remaining views below are looked up.
        if (!TextUtils.isEmpty(text)) {
            mEt_url.setText(text);
            sendToPc(text);
        }
        mTv_kouling = (TextView) rootView.findViewById(R.id.tv_kouling);
        rootView.findViewById(R.id.tv_sharekouling).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a successful reply the text is whatever the layout holds; an empty one
                // gives the nourltip toast instead of copying.
                String kouling = mTv_kouling.getText().toString();
                if (TextUtils.isEmpty(kouling)) {
                    ToastUtil.showLongToast(activity, R.string.nourltip);
                } else {
                    ApplicationUtils.copyTextToClipboard(activity, kouling, activity.getString(R.string.copyok));
                }
            }
        });
        mTv_url = (ImageView) rootView.findViewById(R.id.tv_url);
        rootView.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captures ll_poster, saves it as a PNG with a UUID name under the temp image
                // folder, and shares that file; any exception shows a short "fail" toast.
                Bitmap textViewBitmap = buildTextViewBitmap(rootView.findViewById(R.id.ll_poster));
                if (textViewBitmap != null) {
                    try {
                        String path = saveToLocal(textViewBitmap);
                        File file = new File(path);
                        FileManager fm = new FileManager(activity);
                        fm.share(file.getName(), file.getPath());
                    } catch (Exception e) {
                        ToastUtil.showShortToast(activity, "fail");
                        e.printStackTrace();
                    }
                }
            }
        });

        rootView.findViewById(R.id.tv_see).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens mThisurl with whichever app handles its scheme, then sets the activity's
                // seeVipKeyUrl back to an empty string.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(mThisurl));
                activity.startActivity(intent);
                ((ToogetherPlayActivity) activity).seeVipKeyUrl = "";
            }
        });
        rootView.findViewById(R.id.tv_que).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posted sticky, so a subscriber that registers after this activity finishes still
                // receives the event.
                EventBus.getDefault().postSticky(new HomeActivityEvent(HomeActivityEvent.Type.TOURL, Constants.VIPTOGETHERDETAIL));
                dismissPopupWindow();
                // The activity finishes right away, without waiting for the fade-out started by
                // dismissPopupWindow.
                activity.finish();
            }
        });


        rootView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        rootView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed value replaces text before sendToPc runs, because sendToPc signs the
                // field rather than its argument.
                String url = mEt_url.getText().toString();
                text = url;
                // With an empty input the field takes focus and the soft keyboard is requested
                // instead of posting.
                if (TextUtils.isEmpty(text)) {
                    mEt_url.requestFocus();
                    //同时key打开键盘
                    final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mEt_url, 0);
                    return;
                }
                sendToPc(text);
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) linearLayout
                .getLayoutParams();
        layoutParams.bottomMargin = height;
        linearLayout.setLayoutParams(layoutParams);
        // Full width, screen height minus the status bar, RGBA_8888 so translucent pixels keep
        // their alpha, centered on screen.
        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = ViewUtil.getSceenHeight(activity) - mStatusBarHeight;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;
        // Touches that no child handles reach rootView and close the window, so tapping outside
        // the panel dismisses it.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        // The return value is read after dismissPopupWindow, which sets isShow to false once a
        // close starts; that back press is therefore passed on, while presses during a running
        // animation are consumed.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && isShow) {
                    dismissPopupWindow();
                }
                return isShow;
            }
        });
    }

    /**
     * Returns the saved PNG path, or an empty string for a null bitmap; tv_copy calls it only with
     * a non-null bitmap.
     */
    private String saveToLocal(Bitmap srcBitmap) {
        if (srcBitmap != null) {
            String fileName = UUIDUtil.genUUID() + ".png";
            String imgPath = FileUtil.getImgTemp() + File.separator + fileName;
            FileUtil.saveBitmap(srcBitmap, imgPath);
            return imgPath;
        }
        return "";
    }

    public void showPopupWindow() {
        // isShow is set even when the animation guard below skips adding the view.
        isShow = true;
        Log.i("Log.i", "showPopupWindow: " + isAniming);
        // isAniming blocks a second addView while the fade-in runs. It is cleared in the
        // animation end listeners, or when adding the view fails.
        if (!isAniming) {
            isAniming = true;
            try {
                // The activity window attributes are read and set back unchanged.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                activity.getWindow().setAttributes(lp);
                // Measures the panel with unspecified size before it is attached to any window.
                linearLayout.measure(0, 0);
                windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
                // addView throws if the view is already attached; the exception is caught,
                // logged and clears isAniming.
                windowManager.addView(rootView, params);
                // Fades the panel in from alpha 0; the end listener in showAnim clears isAniming.
                showAnim(linearLayout, 0f, 1f, animDuration, true);
                // Focus lets rootView's key listener receive the back key.
                rootView.setFocusable(true);
                //设置焦点可触模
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
     * Blurs the backdrop with radius 24, sets it as the panel background and fades the panel from
     * transparent to opaque over 200 ms; this runs in initLayout, before the window is shown.
     */
    private void setBlurBackground(Bitmap bitmap) {
        // without a backdrop the panel stays plain
        if (bitmap == null) return;
        Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
        // blurBitmap recycles bitmap2 after use, so only bitmap3, the new blurred bitmap, is kept.
        Bitmap bitmap3 = getBlurBitmap(activity, bitmap2, 24);
        linearLayout.setAlpha(0);
        linearLayout.setBackgroundDrawable(new BitmapDrawable(bitmap3));
        alphaAnim(linearLayout, 0, 1, animDuration);
    }

    /**
     * @param radius (0-25)
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap sentBitmap, int radius) {
        // Delegates unchanged; ScriptIntrinsicBlur.setRadius throws when the radius is outside its
        // supported range.
        return blurBitmap(context, sentBitmap, radius);
    }


    /**
     * Produces a new ARGB_8888 bitmap of the same size; the input is recycled, so callers must not
     * use it afterwards.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius) {
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(context);

        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // Element U8_4 matches the four 8-bit channels of the ARGB_8888 output.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);

        //Set the radius of the blur: 0 < radius <= 25
        blurScript.setRadius(radius);

        //Perform the Renderscript
        blurScript.setInput(allIn);
        // forEach writes the blurred result for every pixel of allOut, reading from allIn.
        blurScript.forEach(allOut);

        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
        // The caller's bitmap is recycled here, so it must not be drawn or read after this call.
        bitmap.recycle();
        //After finishing everything, we destroy the Renderscript.
        rs.destroy();
        return outBitmap;
    }

    /**
     * 关闭窗口
     */
    public void dismissPopupWindow() {
        Log.i("Log.i", "dismissPopupWindow: " + isAniming);
        // A close request during any fade is ignored, so a dismiss tapped while the window is
        // still fading in does nothing.
        if (!isAniming) {
            isAniming = true;
            isShow = false;
            // Fades out over 100 ms; the view is removed only when this animation ends.
            goneAnim(linearLayout, 1f, 0, animDuration / 2, true);
        }

    }

    /**
     * Plain fade with no end listener, so it never touches isAniming and the background fade runs
     * independently of show and dismiss; the int ends are widened, 0 and 1 becoming 0f and 1f.
     */
    private void alphaAnim(View view, int start, int end, int duration) {
        final View v = view;
        ValueAnimator va = ValueAnimator.ofFloat(start, end).setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                v.setAlpha(animatedValue);
            }
        });
        va.start();
    }


    /**
     * Fade used when showing; it clears isAniming when it ends.
     */
    private void showAnim(View view, float start, float end, int duration, final boolean isWhile) {
        final View v = view;
        ValueAnimator va = ValueAnimator.ofFloat(start, end).setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                v.setAlpha(animatedValue);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAniming = false;
            }
        });
        va.start();
    }

    /**
     * Fade used when dismissing; at the end it removes rootView and then clears isAniming.
     */
    public void goneAnim(final View view, float start, float end, int duration, final boolean isWhile) {
        final View v = view;
        ValueAnimator va = ValueAnimator.ofFloat(start, end).setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                v.setAlpha(animatedValue);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Removal happens at once; an exception, such as when the view was never
                    // attached, is only logged, and isAniming is still cleared.
                    windowManager.removeViewImmediate(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                isAniming = false;
            }
        });
        va.start();
    }

}
