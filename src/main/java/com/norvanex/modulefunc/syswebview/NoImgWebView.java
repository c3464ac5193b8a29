/*
 * A BaseWebView that hides pictures: image loading is switched off, and an ImageBlockEvent answers
 * image requests with an empty body.
 */
package com.norvanex.modulefunc.syswebview;

import android.content.Context;
import android.util.AttributeSet;

public class NoImgWebView extends BaseWebView {

    private NoImgCallback mCallBack;

    public NoImgWebView(Context context) {
        super(context);
    }

    public NoImgWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoImgWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void initWebViewSettings() {
        // Called from BaseWebView's constructors; super runs first so the base clients exist
        // before images are turned off and the listener is set.
        super.initWebViewSettings();
        this.getSettings().setLoadsImagesAutomatically(false);
        setEvent(new ImageBlockEvent(this));
    }

    public void setCallBack(NoImgCallback callBack) {
    }

    public abstract static class NoImgCallback {

    }
}
