/*
 * Binds installed browser-extension entries to RecyclerView rows, showing name, version, display
 * ID, description, private-browsing marker and icon, and wires each row's switch, delete button
 * and detail clicks to the GeckoView runtime. Icons load asynchronously in falling order: a saved
 * PNG under the crx temp folder via Glide, then the extension's own 64 px bitmap, then a fixed
 * icon from MyUtil, then the bundled guide_plug drawable. Each late icon result checks the
 * ImageView's position tag before touching it. Row actions first resolve the live WebExtension by
 * id through getWebExtensionById, then enable, uninstall or open details. The Context must be an
 * AppCompatActivity that also implements DetailSettingView.DetailSettingCallBack.
 */
package com.norvanex.modulewebgecko.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.example.moduledatabase.sp.UserPreference;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.events.HomeActivityEvent;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulenetrequest.utils.MyUtil;
import com.norvanex.modulewebgecko.DetailSettingView;
import com.norvanex.modulewebgecko.R;
import com.norvanex.modulewebgecko.beans.LikeWebExtension;
import com.norvanex.modulewebgecko.utils.PlugUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.mozilla.geckoview.GeckoResult;
import org.mozilla.geckoview.WebExtension;

/**
 * The adapter works directly on the list it is given, so deletes made here also change the
 * caller's list, which getList returns as the same object.
 */
public class PlugAdapter extends RecyclerView.Adapter<PlugAdapter.ViewHolder> {
    Context mContext;
    ArrayList<LikeWebExtension> mlist;
    LruCache<String, Bitmap> mBitmapCache;
    /**
     * Maps an extension id to the ID text shown in the row; when the map is null or lacks the id,
     * the raw id is shown instead.
     */
    private HashMap<String, String> mStringStringHashMap;

    /**
     * The id map is fetched once, at construction, and reused for every bind.
     */
    public PlugAdapter(Context context, ArrayList<LikeWebExtension> list, LruCache<String, Bitmap> bitmapCache) {
        mlist = list;
        mContext = context;
        mBitmapCache = bitmapCache;
        mStringStringHashMap = PlugUtil.getGecko2CrxIdMap();
    }

    @NonNull
    @Override
    public PlugAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the root layout params in item_plug take effect.
        View itemView = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.item_plug, parent, false);
        return new PlugAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder vh, int position0) {
        // This bind-time position is captured by every asynchronous callback below and compared
        // with the ImageView tag, so a late result only lands if the holder still shows this row.
        final int position = position0;
        LikeWebExtension webExtension = mlist.get(position);
        vh.tv_name.setText(webExtension.name);
        // The version gets a "V" prefix, so version 2.1 displays as "V2.1".
        vh.tv_version.setText("V" + webExtension.version);
        // For example, an id found in the map as a key shows "ID:" plus the mapped value, while an
        // unknown id shows "ID:" plus the id itself.
        if (mStringStringHashMap != null
                && mStringStringHashMap.containsKey(webExtension.id))
            vh.tv_id.setText("ID:" + mStringStringHashMap.get(webExtension.id));
        else
            vh.tv_id.setText("ID:" + webExtension.id);

        // Holders are recycled while icon loads are still running, so the tag records which
        // position this ImageView currently belongs to; every callback rereads it before setting
        // an image.
        vh.iv_head.setTag(R.id.tag_dynamic_list_thumb, position);
        // The cached icon is expected at <crx temp>/img/<extension id>.png; if that file is absent
        // the extension's own icon is asked for instead.
        String icon = FileUtil.getCrxTemp() + File.separator + "img" + File.separator + webExtension.id + ".png";
        File file = new File(icon);
        if (file.exists()) {
            // submit() gives Glide no view target, so the image only reaches the ImageView through
            // this listener's callbacks.
            Glide.with(vh.iv_head.getContext())
                    .load(icon)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {//异常时加载自定义默认图
                            try {
                                // post() runs the fallback load and the view updates on the view's
                                // UI thread, whatever thread delivered this callback.
                                vh.iv_head.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The fallback load goes into an empty CustomTarget;
                                            // its listener applies the result itself and returns
                                            // true, so the empty target methods are never reached
                                            // for a successful or failed load.
                                            Glide.with(vh.iv_head.getContext())
                                                    .load(MyUtil.getFixIcon(webExtension.id))
                                                    .listener(new RequestListener<Drawable>() {
                                                        @Override
                                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {//异常时加载自定义默认图
                                                            try {
                                                                // When the fixed icon also fails, the bundled
                                                                // guide_plug drawable is shown, but only if the tag
                                                                // still equals this position.
                                                                if ((int) vh.iv_head.getTag(R.id.tag_dynamic_list_thumb) == position) {
                                                                    vh.iv_head.setImageResource(R.drawable.guide_plug);
                                                                }
                                                            } catch (Exception e6) {
                                                            }
                                                            // Returning true tells Glide the failure was handled
                                                            // here and the target need not be notified.
                                                            return true;
                                                        }

                                                        @Override
                                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                            try {
                                                                if ((int) vh.iv_head.getTag(R.id.tag_dynamic_list_thumb) == position) {
                                                                    vh.iv_head.setImageDrawable(resource);
                                                                }
                                                            } catch (Exception e5) {
                                                            }
                                                            return true;
                                                        }
                                                    })
                                                    .into(new CustomTarget<Drawable>() {
                                                        @Override
                                                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                        }

                                                        @Override
                                                        public void onLoadCleared(@Nullable Drawable placeholder) {
                                                        }
                                                    });
                                        } catch (Exception e2) {
                                        }
                                    }
                                });
                            } catch (Exception ee) {
                            }
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            vh.iv_head.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if ((int) vh.iv_head.getTag(R.id.tag_dynamic_list_thumb) == position) {
                                            vh.iv_head.setImageDrawable(resource);
                                        }
                                    } catch (Exception ew) {
                                    }
                                }
                            });
                            // Returning false lets Glide complete the submitted request normally
                            // after the listener has run.
                            return false;
                        }
                    })
                    .submit();
        } else {
            // No saved PNG: the extension's own icon is requested at 64 pixels; both outcomes
            // below end in an image or a fallback.
            webExtension.icon
                    .getBitmap(64)
                    .then(new GeckoResult.OnValueListener<Bitmap, Object>() {
                        @Nullable
                        @Override
                        public GeckoResult<Object> onValue(@Nullable Bitmap bitmap) throws Throwable {
                            // A null bitmap is treated like a failure and goes down the same
                            // fixed-icon, then guide_plug chain as the saved-PNG path.
                            if (bitmap == null) {
                                try {
                                    Glide.with(vh.iv_head.getContext())
                                            .load(MyUtil.getFixIcon(webExtension.id))
                                            .listener(new RequestListener<Drawable>() {
                                                @Override
                                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {//异常时加载自定义默认图
                                                    try {
                                                        if ((int) vh.iv_head.getTag(R.id.tag_dynamic_list_thumb) == position) {
                                                            vh.iv_head.setImageResource(R.drawable.guide_plug);
                                                        }
                                                    } catch (Exception ex) {
                                                    }
                                                    return true;
                                                }

                                                @Override
                                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                    try {
                                                        if ((int) vh.iv_head.getTag(R.id.tag_dynamic_list_thumb) == position) {
                                                            vh.iv_head.setImageDrawable(resource);
                                                        }
                                                    } catch (Exception ec) {
                                                    }
                                                    return true;
                                                }
                                            })
                                            .into(new CustomTarget<Drawable>() {
                                                @Override
                                                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                                }

                                                @Override
                                                public void onLoadCleared(@Nullable Drawable placeholder) {
                                                }
                                            });
                                } catch (Exception e) {
                                }
                            } else {
                                try {
                                    // A real bitmap is shown directly, again only if this holder
                                    // still belongs to this position.
                                    if ((int) vh.iv_head.getTag(R.id.tag_dynamic_list_thumb) == position) {
                                        vh.iv_head.setImageBitmap(bitmap);
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // The returned GeckoResult is not used further, so null is returned.
                            return null;
                        }
                    }, new GeckoResult.OnExceptionListener<Object>() {
                        @Nullable
                        @Override
                        public GeckoResult<Object> onException(@NonNull Throwable throwable) throws Throwable {
                            try {
                                Glide.with(vh.iv_head.getContext())
                                        .load(MyUtil.getFixIcon(webExtension.id))
                                        .listener(new RequestListener<Drawable>() {
                                            @Override
                                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {//异常时加载自定义默认图
                                                try {
                                                    if ((int) vh.iv_head.getTag(R.id.tag_dynamic_list_thumb) == position) {
                                                        vh.iv_head.setImageResource(R.drawable.guide_plug);
                                                    }
                                                } catch (Exception e1) {
                                                }
                                                return true;
                                            }

                                            @Override
                                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                                try {
                                                    if ((int) vh.iv_head.getTag(R.id.tag_dynamic_list_thumb) == position) {
                                                        vh.iv_head.setImageDrawable(resource);
                                                    }
                                                } catch (Exception ex) {
                                                }
                                                return true;
                                            }
                                        })
                                        .into(new CustomTarget<Drawable>() {
                                            @Override
                                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });
                            } catch (Exception ew) {
                            }
                            return null;
                        }
                    });
        }
        // setChecked runs while the previous binding's listener is still attached; the isPressed
        // check in that listener keeps this programmatic change from doing anything.
        vh.tv_intro.setText(webExtension.description);
        vh.sb_open.setChecked(webExtension.enabled);
        vh.sb_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only changes from a user's touch act; programmatic setChecked calls, including
                // the revert in the dialog, leave isPressed false and are ignored.
                if (buttonView.isPressed()) {
                    // Switching off posts a REMOVEPLUG event with the id right away, before any
                    // confirm dialog and before the runtime state changes.
                    if (!isChecked) {
                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.REMOVEPLUG, webExtension.id));
                    }
                    //判断是否为护眼模式
                    if (TextUtils.equals(webExtension.id, "addon@darkreader.org")) {
                        // For this one hardcoded extension id the change is not applied at once; a
                        // non-cancelable dialog asks first, and its two buttons lead to different
                        // results.
                        MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip),
                                        mContext.getString(R.string.night_close_tip))
                                .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // The OK button stores KEEPNIGHT as false and flips the
                                        // switch back to its previous state, so the extension's
                                        // enabled state is left unchanged.
                                        UserPreference.save("KEEPNIGHT", false);
                                        // Because this setChecked is not a press, it does not
                                        // re-enter this listener.
                                        buttonView.setChecked(!isChecked);
                                        return false;
                                    }
                                })
                                .setCancelButton(mContext.getString(R.string.keep_don))
                                .setOkButton(R.string.sure)
                                .setOnCancelButtonClickListener(new OnDialogButtonClickListener() {
                                    @Override
                                    public boolean onClick(BaseDialog baseDialog, View v) {
                                        // The cancel button, labelled keep_don, stores KEEPNIGHT
                                        // as true and then applies the switch change to the
                                        // runtime extension.
                                        UserPreference.save("KEEPNIGHT", true);
                                        getWebExtensionById(webExtension, new CallBack() {
                                            @Override
                                            public void done(WebExtension item) {
                                                // The local entry is updated only once the live
                                                // extension has been found; if no installed
                                                // extension matches the id, nothing changes.
                                                webExtension.enabled = isChecked;
                                                // mContext must implement DetailSettingCallBack, or
                                                // this cast throws; setEnableExten receives the new
                                                // flag and the live WebExtension.
                                                final GeckoResult<WebExtension> result = ((DetailSettingView.DetailSettingCallBack) mContext).setEnableExten(webExtension.enabled, item);
                                                if (result != null) {
                                                    // A no-op consumer is attached, so the returned
                                                    // extension value is not used.
                                                    result.accept(new GeckoResult.Consumer<WebExtension>() {
                                                        @Override
                                                        public void accept(WebExtension extension) {
                                                        }
                                                    });
                                                }
                                            }
                                        });
                                        return false;
                                    }
                                })
                                .setCancelable(false);
                    } else {

                        // All other extensions apply the change at once: look up the live
                        // extension, store the new flag, and pass it to the host activity.
                        getWebExtensionById(webExtension, new CallBack() {
                            @Override
                            public void done(WebExtension item) {
                                webExtension.enabled = isChecked;
                                final GeckoResult<WebExtension> result = ((DetailSettingView.DetailSettingCallBack) mContext).setEnableExten(webExtension.enabled, item);
                                if (result != null) {
                                    result.accept(new GeckoResult.Consumer<WebExtension>() {
                                        @Override
                                        public void accept(WebExtension extension) {
                                        }
                                    });
                                }
                            }
                        });
                    }


                }
            }
        });

        // The listener keeps the position from this bind, which it later uses as the index to
        // remove.
        vh.tv_delete.setOnClickListener(new PlugAdapter.DeleteListener(webExtension, position));
        // The row background and the detail text share one listener: resolve the live extension,
        // then open its details.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlugAdapter.this.getWebExtensionById(webExtension, new CallBack() {

                    @Override
                    public void done(WebExtension item) {
                        showDetailBottom(item);
                    }
                });
            }
        };
        vh.cl_root.setOnClickListener(onClickListener);
        vh.tv_detail.setOnClickListener(onClickListener);

        // In night mode the name text is set to white; the other text colours come from the
        // layout.
        boolean isNightMode = ((BaseApplication) BaseApplication.getAppContext()).isNightMode();
        if (isNightMode) {
            vh.tv_name.setTextColor(Color.WHITE);
        }
        // The tv_ignore label is visible only for extensions with allowedInPrivateBrowsing set.
        if (webExtension.allowedInPrivateBrowsing) {
            vh.tv_ignore.setVisibility(View.VISIBLE);
        } else {
            vh.tv_ignore.setVisibility(View.GONE);
        }


    }

    /**
     * Looks up the installed WebExtension with the same id as the list entry and passes it to cb;
     * the result arrives asynchronously, and cb is never called if no id matches.
     */
    public void getWebExtensionById(LikeWebExtension item, PlugAdapter.CallBack cb) {
        // The application context is cast to reach getCeckoRuntime, whose result is cast to
        // GeckoRuntime.
        final org.mozilla.geckoview.GeckoRuntime geckoRuntime = (org.mozilla.geckoview.GeckoRuntime) com.norvanex.modulebase.globalvariable.BaseApplication.getAppContext().getCeckoRuntime();
        // The runtime's full extension list is fetched on every call; nothing is cached between
        // lookups.
        geckoRuntime.getWebExtensionController().list().accept(extensions -> {
            for (WebExtension webExtension2 : extensions) {
                if (!TextUtils.equals(webExtension2.id, item.id)) {
                    continue;
                }
                // A null callback still runs the lookup but does nothing with the match.
                if (cb != null) {
                    cb.done(webExtension2);
                }
                // The loop stops at the first matching id, so cb runs once at most.
                break;
            }

        });
    }

    /**
     * Constructing a DetailSettingView with the activity and the extension is the whole action;
     * the object is not kept, and mContext must be an Activity.
     */
    public void showDetailBottom(WebExtension webExtension) {
        DetailSettingView detailSettingView = new DetailSettingView((Activity) mContext, webExtension);
    }

    /**
     * Receives the live WebExtension found by getWebExtensionById.
     */
    public interface CallBack {
        void done(WebExtension item);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so zero rows are shown.
        return mlist == null ? 0 : mlist.size();
    }

    /**
     * Holds the row's child views, looked up once per inflated item_plug view and reused on every
     * rebind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_head;
        TextView tv_name, tv_version, tv_id, tv_delete, tv_detail;
        Switch sb_open;
        TextView tv_intro;
        ConstraintLayout cl_root;
        TextView tv_ignore;

        ViewHolder(View itemView) {
            super(itemView);
            iv_head = itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_version = (TextView) itemView.findViewById(R.id.tv_version);
            tv_id = (TextView) itemView.findViewById(R.id.tv_id);
            tv_delete = itemView.findViewById(R.id.tv_delete);
            tv_detail = itemView.findViewById(R.id.tv_detail);
            sb_open = itemView.findViewById(R.id.sb_open);
            tv_intro = itemView.findViewById(R.id.tv_intro);
            cl_root = itemView.findViewById(R.id.cl_root);
            tv_ignore = itemView.findViewById(R.id.tv_ignore);
        }
    }

    /**
     * Handles the delete button: asks for confirmation, then removes the row and uninstalls the
     * matching runtime extension.
     */
    private class DeleteListener implements View.OnClickListener {
        LikeWebExtension webExtension;
        int position;

        public DeleteListener(LikeWebExtension webExtension, int position) {
            this.webExtension = webExtension;
            this.position = position;
        }

        @Override
        public void onClick(View v) {


            // The confirm text is the sureDeletePlug string followed by the extension name; only
            // the OK button deletes.
            MessageDialog.show((AppCompatActivity) mContext, mContext.getResources().getString(R.string.tip),
                            mContext.getResources().getString(R.string.sureDeletePlug) + webExtension.name)
                    .setCancelButton(R.string.cancel)
                    .setOkButton(R.string.sure)
                    .setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // Nothing is removed unless the runtime still has an extension with
                            // this id.
                            PlugAdapter.this.getWebExtensionById(webExtension, new CallBack() {
                                @Override
                                public void done(WebExtension item) {
                                    try {
                                        // The row is removed by its bind-time index, and the list
                                        // change is announced before the uninstall is requested.
                                        mlist.remove(position);
                                        notifyItemRemoved(position);
                                        EventBus.getDefault().post(new HomeActivityEvent(HomeActivityEvent.Type.REMOVEPLUG, webExtension.id));
                                        // Rows after the removed one are rebound so their captured
                                        // positions and tags match again; for example, with five
                                        // rows and position 1 deleted, four remain and rows 1 to 3
                                        // are refreshed.
                                        notifyItemRangeChanged(position, getList().size() -
                                                position);
                                        BaseApplication application = (BaseApplication) BaseApplication.getAppContext();
                                        final org.mozilla.geckoview.GeckoRuntime geckoRuntime = (org.mozilla.geckoview.GeckoRuntime) application.getCeckoRuntime();
                                        // The uninstall result is not checked; the row is already
                                        // gone from the list whatever it returns.
                                        geckoRuntime.getWebExtensionController().uninstall(item).accept(value -> {
                                            //删除成功
                                        });
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            return false;
                        }
                    });

        }
    }


    /**
     * Returns the adapter's own backing list, the same object that deletes change.
     */
    public ArrayList<LikeWebExtension> getList() {
        return mlist;
    }

}
