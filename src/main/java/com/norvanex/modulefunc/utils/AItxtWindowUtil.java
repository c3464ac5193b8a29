package com.norvanex.modulefunc.utils;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.widget.LinearLayout;

import com.example.moduledatabase.utils.UserUtil;
import com.example.modulewebExposed.ctrollers.CustWebView;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.OsUtil;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.modulefunc.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.modulewebbase.custom.CustInnerWebViewImpl;
import com.norvanex.modulewebbase.custom.CustWebViewClient;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;
import com.norvanex.modulewebbase.impls.WebResourceRequestBase;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class AItxtWindowUtil {
    private static AItxtWindowUtil mInstance = null;
    private CustWebView mWebView;
    private View mMDrawercontentView;
    private DialogLayer mBuild;
    private View mLl_bg;

    private int mType = 1;
    private boolean init = false;

    private final Activity mContext;

    public AItxtWindowUtil(Activity context) {
        mContext = context;
    }


    public static synchronized AItxtWindowUtil getInstance(Activity context) {
        if (mInstance == null) {
            mInstance = new AItxtWindowUtil(context);
        }
        return mInstance;
    }


    public void destory() {
        if (mWebView != null) {
            mWebView.loadUrl("about:blank");
            mWebView.destroy();
        }
        mInstance = null;
    }

    public void init() {
        initView();
        parepMenu();
        init = true;
    }


    public void parepMenu() {
        mBuild = AnyLayer.dialog(mContext)
                .contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .backgroundColorInt(Color.parseColor("#370C0C0C"))
                .compatSoftInput(true)
                .gravity(Gravity.BOTTOM)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View target) {
                        return AnimatorHelper.createBottomAlphaInAnim(target);
                    }

                    @Override
                    public Animator createOutAnimator(View target) {
                        return AnimatorHelper.createBottomOutAnim(target);
                    }
                });
        mBuild.onDismissListener(new Layer.OnDismissListener() {
                    @Override
                    public void onDismissing(Layer layer) {

                    }

                    @Override
                    public void onDismissed(Layer layer) {
                        if (mMDrawercontentView.getParent() != null) {
                            ((ViewGroup) mMDrawercontentView.getParent()).removeView(mMDrawercontentView);
                        }
                        parepMenu();
                    }
                });
    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mMDrawercontentView = inflater.inflate(R.layout.hlwindow_layout, null);
        LinearLayout ll_web = mMDrawercontentView.findViewById(R.id.ll_web);
        ViewGroup.LayoutParams layoutParams = ll_web.getLayoutParams();
        layoutParams.height = ViewUtil.dp2px(500f);
        ll_web.setLayoutParams(layoutParams);
        mLl_bg = mMDrawercontentView.findViewById(R.id.ll_bg);
        if (mWebView != null) {
            if (mWebView != null && mWebView.getmInnerView().getParent() == null) {
                ll_web.addView(mWebView.getmInnerView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }

    ;

    public synchronized void show() {
        if (mBuild == null) {
            init();
        }
        mBuild.show();
        mMDrawercontentView.setBackgroundResource(BaseApplication.getAppContext().isNightMode() ? R.drawable.ignore_addpage_night : R.drawable.ignore_addpage_pc);
        initFloat();
        if (mWebView != null) {
            try {
                String u = ((HomeActivityImpl) mContext).getCurrentWebView().getUrl();
                if (TextUtils.equals(mLastUrl, u)) {
                    mWebView.evaluateJavascript("javascript:changeToNight(" + BaseApplication.getAppContext().isNightMode() + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String s) {


                        }
                    });
                } else {
                    mLastUrl = u;
                    plugText = "";
                    mWebView.loadUrl(getUrl(), getHeader());

                }
            } catch (Exception e) {

            }
        }
    }

    private String mLastUrl;

    private HashMap<String, String> getHeader() {
        HashMap<String, String> header = new HashMap<>();
        header.put("language", OsUtil.getLanguage());
        try {
            header.put("from", ((HomeActivityImpl) mContext).getCurrentWebView().getUrl());
        } catch (Exception ignored) {

        }
        return header;
    }

    public String getUrl() {
        String key = "";
        try {
            key = UserUtil.getUserInfo().getMkey();
        } catch (Exception e) {

        }
        String url = "";
        try {
            url = ServiceApi.AiTxtUrl() + key + "&night=" + BaseApplication.getAppContext().isNightMode() + "&language=" + OsUtil.getLanguage();
        } catch (Exception e) {
            url = ServiceApi.AiTxtUrl() + HlUtil.token + "&night=" + BaseApplication.getAppContext().isNightMode();
        }
        return url;
    }

    ;


    public boolean isResideShow() {
        return mBuild != null && mBuild.isShown();
    }

    public void initFloat() {
        if (mWebView == null) {
            mWebView = new CustWebView(mContext, null, new CustWebView.CallBack() {
                @Override
                public void success(CustWebView mWebView) {
                    mWebView.loadUrl(getUrl(), getHeader());
                    mWebView.addJavascriptInterface(new Browserbj(), "yujianobj");
                    mWebView.setWebViewClient(new CustWebViewClient() {
                        @Override
                        public void onPageFinished(CustInnerWebViewImpl view, String url) {
                            super.onPageFinished(view, url);
                            if (!TextUtils.isEmpty(plugText)) {
                                view.evaluateJavascript(plugText, new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {


                                    }
                                });
                            }
                        }

                        @Override
                        public boolean shouldOverrideUrlLoading(CustInnerWebViewImpl view, WebResourceRequestBase customQequest, boolean isUsingMysef) {


                            return super.shouldOverrideUrlLoading(view, customQequest, isUsingMysef);
                        }
                    });


                    if (mMDrawercontentView != null) {
                        LinearLayout ll_web = mMDrawercontentView.findViewById(R.id.ll_web);
                        mLl_bg = mMDrawercontentView.findViewById(R.id.ll_bg);
                        if (mLl_bg != null) {
                            if (mWebView != null && mWebView.getmInnerView().getParent() == null) {
                                ll_web.addView(mWebView.getmInnerView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                            }
                        }
                    }
                }
            }, true);
        }
    }

    String plugText;

    public void sendMes(String txt) {
        if (mWebView != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("key", txt);
                String jsonstr = json.toString();
                plugText = "javascript:window.addDoc(" + jsonstr + ")";

            } catch (Exception e) {

            }
        }
    }

    boolean isConnect = false;

    public class Browserbj {

        @JavascriptInterface
        public void reload() {
            EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.DIFINEDFUC, "57"));
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.reload();

                    }
                }
            });
        }


    }
}
