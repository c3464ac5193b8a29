/*
 * Loads images into ImageViews through Glide from a URL or path string, a resource id or a Bitmap.
 * A radius of 0 gives a plain cross-faded load; any other radius uses RequestOptions cached per
 * radius plus a GlideRoundTransform. Every loader first swaps a null context, or an Activity that
 * is already destroyed, for BaseApplication.getAppContext() before calling Glide.with. The single
 * instance, the shared cross-fade factory and the radius-keyed options map all live in a nested
 * holder class. pauseRequests and resumeRequests stop and restart the Glide requests bound to a
 * context.
 */
package com.norvanex.modulenetrequest.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.bumptech.glide.signature.ObjectKey;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.GlideRoundTransform;
import com.norvanex.modulenetrequest.R;

import java.util.HashMap;

public class GlideLoadUtils {

    /**
     * The JVM initializes this holder on first access, so INSTANCE, the factory and the map are
     * each created lazily and once, with no explicit locking.
     */
    private static class GlideLoadUtilsHolder{
        private static final GlideLoadUtils INSTANCE = new GlideLoadUtils();
        /**
         * One factory with cross-fading enabled, shared by every load that applies a transition.
         */
        private static final DrawableCrossFadeFactory drawableCrossFadeFactory =
                new DrawableCrossFadeFactory.Builder().setCrossFadeEnabled(true).build();

        /**
         * RequestOptions keyed by radius, filled by getRequestOptions; no code here ever removes
         * an entry.
         */
        private static final HashMap<Integer, RequestOptions> map = new HashMap<>();
    }

    private String TAG = "ImageLoader";


    /**
     * Returns the same holder-created instance on every call.
     */
    public static GlideLoadUtils getInstance() {
        return GlideLoadUtilsHolder.INSTANCE;
    }

    //方法1、直接加载
    public void glideLoad(Context context, String url, ImageView imageView, int raduis) {
        if(context==null){
            context= BaseApplication.getAppContext();
        }
        // Glide refuses to start a load for a destroyed Activity, so the application context is
        // used instead, and the load is then no longer tied to that Activity's lifecycle.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context= BaseApplication.getAppContext();
            // 安全处理.......
        }
        // Only exactly 0 takes the plain branch; any other value, negatives included, goes through
        // getRequestOptions and GlideRoundTransform.
        if (raduis == 0) {
            Glide.with(context).load(url).transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);
        } else {
            Glide.with(context)
                    .load(url)
                    .apply(getRequestOptions(raduis).transform(new GlideRoundTransform(context, raduis)))
                    .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);

        }
    }

    /**
     * Returns centerCrop options with small_icon_loading as the error drawable, reusing the stored
     * object for a radius seen before. For example, a first call with 8 creates and stores
     * options, and a second call with 8 returns that same object. If the lookup throws, a fresh
     * options object with the same settings is returned and is not stored.
     */
    public RequestOptions getRequestOptions(int raduis) {
        try {
            RequestOptions requestOptions;
            if (GlideLoadUtilsHolder.map.containsKey(raduis)) {
                requestOptions = GlideLoadUtilsHolder.map.get(raduis);
            } else {
                requestOptions = new RequestOptions()
                        .centerCrop()
                        .error(R.drawable.small_icon_loading);
                GlideLoadUtilsHolder.map.put(raduis, requestOptions);
            }
            return requestOptions;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new RequestOptions()
                .centerCrop()
                .error(R.drawable.small_icon_loading);
    }

    //方法1、直接加载
    public void glideLoadNoan(Context context, String url, ImageView imageView, int raduis) {
        // Wraps the whole load so that any exception from the context lookup or from Glide is
        // logged rather than thrown to the caller.
        try {
            if(context==null){
                context= BaseApplication.getAppContext();
            }
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                context= BaseApplication.getAppContext();
                // 安全处理.......
            }
            if (raduis == 0) {
                RequestBuilder<Drawable> builder = Glide.with(context).load(url);
                try {
                    // Strings beginning with /storage or /data/ load without cross-fade into a
                    // target whose setResource logs exceptions instead of throwing them, and the
                    // return skips the second into below. A null url makes startsWith throw, and
                    // the empty catch then falls through to the cross-fade load.
                    if (url.startsWith("/storage") || url.startsWith("/data/")) {
                        builder.into(new DrawableImageViewTarget(imageView) {
                            @Override
                            protected void setResource(Drawable resource) {
                                try {
                                    super.setResource(resource);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                }
                builder.transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);
            } else {
                // This rounded branch has no cross-fade transition, unlike the rounded branch of
                // the String overload of glideLoad.
                Glide.with(context)
                        .load(url)
                        .apply(getRequestOptions(raduis).transform(new GlideRoundTransform(context, raduis)))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public void glideLoadNoan(Context context, int resId, ImageView imageView, int raduis) {
        try {
            if(context==null){
                context= BaseApplication.getAppContext();
            }
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                context= BaseApplication.getAppContext();
                // 安全处理.......
            }
            if (raduis == 0) {
                Glide.with(context).load(resId).transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);
            } else {
                // The ObjectKey signature mixes resId and radius into Glide's cache key, so one
                // resource shown at radius 8 and at radius 12 is cached under two keys, ending in
                // :8 and :12.
                Glide.with(context)
                        .load(resId)
                        .apply(getRequestOptions(raduis).signature(new ObjectKey(resId + ":" + raduis)).transform(new GlideRoundTransform(context, raduis)))
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //方法1、直接加载
    public void glideLoad(Context context, int resId, ImageView imageView, int raduis) {
        if(context==null){
            context= BaseApplication.getAppContext();
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context= BaseApplication.getAppContext();
            // 安全处理.......
        }
        if (raduis == 0) {
            Glide.with(context).load(resId).transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);
        } else {
            // Same load as the resource overload of glideLoadNoan, but without the signature and
            // without the try/catch, so errors reach the caller.
            Glide.with(context)
                    .load(resId)
                    .apply(getRequestOptions(raduis).transform(new GlideRoundTransform(context, raduis)))
                    .into(imageView);
        }
    }

    public void glideLoad(Context context, Bitmap bp, ImageView imageView, int raduis) {
        if(context==null){
            context= BaseApplication.getAppContext();
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            context= BaseApplication.getAppContext();
            // 安全处理.......
        }
        if (raduis == 0) {
            Glide.with(context).load(bp).transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);
        } else {
            Glide.with(context)
                    .load(bp)
                    .apply(getRequestOptions(raduis).transform(new GlideRoundTransform(context, raduis)))
                    .transition(DrawableTransitionOptions.with(GlideLoadUtilsHolder.drawableCrossFadeFactory)).into(imageView);

        }
    }

    //恢复请求
    public void resumeRequests(Context context) {
        if(context==null){
            context= BaseApplication.getAppContext();
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            // 安全处理.......
            context= BaseApplication.getAppContext();
        }
        // Resumes the requests of the RequestManager for the resolved context, undoing a
        // pauseRequests made on that manager.
        Glide.with(context).resumeRequests();
    }

    //暂停请求
    public void pauseRequests(Context context) {
        if(context==null){
            context= BaseApplication.getAppContext();
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            // 安全处理.......
            context= BaseApplication.getAppContext();
        }
        // Pauses the requests of the resolved context's RequestManager until resumeRequests is
        // called for a context that maps to the same manager.
        Glide.with(context).pauseRequests();
    }


}
