/*
 * Builds and runs the edit dialog for one launcher icon entry, which shows its URL, title,
 * short-title text and image and offers reset, delete, save and color picking. Image, reset and
 * color changes are written into the shared mextra bean as they happen. Only the OK button
 * persists the bean through LauncherProviderWrapper.saveEdit, after which it posts
 * UpdateGridFirstEvent so the grid reloads. EventBus registration follows the dialog's life: the
 * constructor registers, the dismiss listener set in parepMenu unregisters, and showPopupWindow
 * registers again. While registered, onIconUpdateEvent receives a newly chosen image file path and
 * applies it to the preview and the bean.
 */
package com.norvanex.modulecommon.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.moduledatabase.sp.BaseMmkv;
import com.example.moduledatabase.sql.LauncherProviderWrapper;
import com.example.moduledatabase.sql.model.CollectDetailBean;
import com.example.moduledatabase.sql.model.LauncherIconBean;
import com.example.moduledatabase.sql.model.LauncherIconTitleBean;
import com.pelvivel.thread.GeekThreadPools;
import com.google.gson.Gson;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.norvanex.modulebase.events.IconUpdateEvent;
import com.norvanex.modulebase.events.UpdateGridFirstEvent;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.GlideRoundTransform;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecommon.BaseTopDialog;
import com.norvanex.modulecommon.R;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulenetrequest.utils.GlideLoadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import per.goweii.anylayer.Layer;

public class IconPopupWindow extends BaseTopDialog {


    /**
     * Which part the color picker edits: -1 nothing yet, 0 background, 1 short-title text, 2 title
     * text; viewChange sets it and colorChange reads it.
     */
    private int mInSelectView = -1;
    private ImageView mCiv_img;
    private EditText mEt_url;
    private EditText mItem_title;
    private EditText mTv_simple;
    private View mV_color;
    /**
     * Starting color handed to the picker, loaded by viewChange from the bean for the selected
     * part; stays 0 until a part is chosen.
     */
    private int mColor;
    /**
     * The entry being edited, changed in place by the image, reset, color and OK handlers, so
     * pressing cancel does not undo changes already written into it.
     */
    LauncherIconBean mextra;


    /**
     * The bitmap and status bar height arguments are not kept. The constructor registers with
     * EventBus; each dismiss unregisters and showPopupWindow registers again.
     */
    public IconPopupWindow(Context mContext, LauncherIconBean extra, Bitmap bitmap, int mStatusBarHeight) {
        // 注册EventBus
        EventBus.getDefault().register(this);
        this.mextra = extra;
        this.mContext = mContext;


    }


    /**
     * Decodes the file only to check that the event's path is a readable image; an empty path or
     * an undecodable file leaves preview and bean untouched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIconUpdateEvent(IconUpdateEvent updateInputEvent) {
        if(!TextUtils.isEmpty(updateInputEvent.getUrl())) {
            Bitmap myBitmap = BitmapFactory.decodeFile(updateInputEvent.getUrl());
            if(myBitmap!=null) {
                RequestOptions options = new RequestOptions()
                        .centerCrop()//中心点缩放，从中间取出规定大小
                        .transform(new GlideRoundTransform(mCiv_img.getContext(), 30))
                        .placeholder(R.mipmap.pic_add)//占位图
                        .error(R.mipmap.pic_add);  //加载出错显示


                Glide
                        .with(mCiv_img.getContext())
                        .load(myBitmap)
                        .apply(options)
                        .into(mCiv_img);
                // The path, not the bitmap, is stored, so a later initLayout reloads it through
                // its local-file branch; it is persisted only when OK is pressed.
                mextra.getTitle().setImg(updateInputEvent.getUrl());

            }
        }
    }

    /**
     * Can run more than once (the reset button calls it); the layout is inflated only on the first
     * call, so later calls re-bind the same views and reset their contents from mextra.
     */
    public void initLayout() {
        LauncherIconBean item = mextra;

        if(mMDrawercontentView==null)
            mMDrawercontentView = (ViewGroup) View.inflate(mContext, R.layout.dialog_icon, null);
        mEt_url = mMDrawercontentView.findViewById(R.id.et_url);
        // The stored URL may be a JSON CollectDetailBean; only its inner url is shown. A plain
        // string that is not a JSON object makes fromJson throw, and the raw text is shown
        // instead.
        String url = item.getUrl();
        String orurl = url;
        // An empty URL leaves the field's current text as it is.
        if(!TextUtils.isEmpty(url)) {
            try {
                Gson gson = new Gson();
                CollectDetailBean bean = gson.fromJson(url, CollectDetailBean.class);
                url = bean.getUrl();
            } catch (Exception e) {
                url = orurl;
                e.printStackTrace();
            }
            mEt_url.setText(url);
        }
        mMDrawercontentView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                ApplicationUtils.showYesNoDialog(mContext, -1, R.string.tip, R.string.download_delete_waring, new OnDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v) {
                        // The database delete runs on the pool thread and posts the refresh event
                        // from there, while dismiss runs at once without waiting for it.
                        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
                            @Override
                            public void run() {
                                LauncherProviderWrapper.deleteStockLauncher(mextra.getId());
                                EventBus.getDefault().post(new UpdateGridFirstEvent());
                            }
                        });

                        dismiss();
                        return false;
                    }
                });


            }
        });
        ConstraintLayout cl_left = mMDrawercontentView.findViewById(R.id.cl_left);
        cl_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Part 0 only preloads the picker with the background color; colorChange has no
                // case for 0 and shows a toast instead.
                viewChange(0);
                TextView tv_msg = mMDrawercontentView.findViewById(R.id.tv_msg);
                tv_msg.setText(R.string.selecebg);
            }
        });


        // Corner radius read from MMKV key HOMERADIUS, default 100, and passed to each image load
        // below.
        int read = BaseMmkv.read("HOMERADIUS", 100);
        mCiv_img = mMDrawercontentView.findViewById(R.id.civ_img);
        LauncherIconTitleBean bean = item.getTitle();
        // The image source is chosen by prefix: a value starting with "bd" names a bundled mipmap
        // "icon_" plus the value, for example "bd5" becomes icon_bd5; "http" is loaded by URL;
        // anything else is decoded as a local file path.
        if (!TextUtils.isEmpty(item.getTitle().getImg())) {
            if (bean.getImg().startsWith("bd")) {
                try {
                    GlideLoadUtils.getInstance().glideLoad(mCiv_img.getContext(), mContext.getResources().getIdentifier("icon_" + bean.getImg(), "mipmap", mContext.getPackageName()), mCiv_img, read);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bean.getImg().startsWith("http")) {
                GlideLoadUtils.getInstance().glideLoad(mCiv_img.getContext(), bean.getImg(), mCiv_img, read);
            } else {
                try {
                    Bitmap myBitmap = BitmapFactory.decodeFile(bean.getImg());
                    GlideLoadUtils.getInstance().glideLoad(mContext, myBitmap, mCiv_img, read);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


        } else if (item.getTitle().getImg() != null && item.getTitle().getImg().startsWith("bd")) {
            try {
                GlideLoadUtils.getInstance().glideLoad(mCiv_img.getContext(), mContext.getResources().getIdentifier("icon_" + bean.getImg(), "mipmap", mContext.getPackageName()), mCiv_img, read);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else
            mCiv_img.setImageResource(0);
        mCiv_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 2418 is the request code the image chooser result comes back with.
                FileUtil.chooseImg(mContext, 2418);

            }
        });

        mMDrawercontentView.findViewById(R.id.tv_fresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset puts back the bundled "bd5" image with mode 0 and date "default", then
                // rebuilds the views from the bean, so text typed but not saved is replaced by the
                // bean's values.
                mextra.getTitle().setMode(0);
                mextra.getTitle().setImg("bd5");
                mextra.setDate("default");
                mTv_simple.setTextColor(Color.WHITE);
                initLayout();
            }
        });

        mTv_simple = mMDrawercontentView.findViewById(R.id.tv_simple);
        // No image shows only the short-title text; a bundled "bd" image shows both, text over
        // icon; any other image shows only the picture.
        if (TextUtils.isEmpty(bean.getImg())) {
            mCiv_img.setVisibility(View.INVISIBLE);
            mTv_simple.setVisibility(View.VISIBLE);
        } else {
            if (bean.getImg().startsWith("bd")) {
                mCiv_img.setVisibility(View.VISIBLE);
                mTv_simple.setVisibility(View.VISIBLE);
            } else {
                mCiv_img.setVisibility(View.VISIBLE);
                mTv_simple.setVisibility(View.INVISIBLE);
            }
        }
        mTv_simple.setTextColor(item.getTitle().getColorstitle());
        // Focusing the short-title field makes it the color target (1) and updates the hint text.
        mTv_simple.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewChange(1);
                    TextView tv_msg = mMDrawercontentView.findViewById(R.id.tv_msg);
                    tv_msg.setText(R.string.selecetxt);
                }
            }
        });
        mTv_simple.setText(item.getTitle().getStitle());
        mItem_title = mMDrawercontentView.findViewById(R.id.item_title);
        mItem_title.setText(item.getTitle().getTitle());
        mItem_title.setTextColor(item.getTitle().getColortitle());
        // Focusing the title field makes it the color target (2).
        mItem_title.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    viewChange(2);
                    TextView tv_msg = mMDrawercontentView.findViewById(R.id.tv_msg);
                    tv_msg.setText(R.string.selecetxt);

                }
            }
        });
        mMDrawercontentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mV_color = mMDrawercontentView.findViewById(R.id.v_color);
        mV_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerDialogListener colorPickerDialogListener = new ColorPickerDialogListener() {
                    @Override
                    public void onColorSelected(int dialogId, @ColorInt int color) {
                        // Only dialog id 1 is handled, matching the setDialogId(1) given when the
                        // picker is built.
                        if (dialogId == 1) {
                            mV_color.setBackgroundColor(color);
                            colorChange(color);
                        }
                    }

                    @Override
                    public void onDialogDismissed(int dialogId) {

                    }
                };
                ColorPickerDialog colorPickerDialog = ColorPickerDialog.newBuilder()
                        .setColor(mColor)
                        .setDialogTitle(R.string.editcolor)
                        .setDialogType(ColorPickerDialog.TYPE_CUSTOM)
                        .setShowAlphaSlider(true)
                        .setDialogId(1)
                        .setAllowPresets(false)
                        .create();
                colorPickerDialog.setColorPickerDialogListener(colorPickerDialogListener);
                // Assumes mContext is a FragmentActivity; any other Context makes this cast throw.
                colorPickerDialog.show(((androidx.fragment.app.FragmentActivity) mContext).getSupportFragmentManager(), "color-picker-dialog");
            }
        });
        mMDrawercontentView.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title text is stored as typed, with no trimming.
                String trim = mItem_title.getText().toString();
                mextra.getTitle().setTitle(trim);
                String et_urlTxt = mEt_url.getText().toString();
                String o_fullUrl = item.getUrl();
                // If the old URL is JSON, the edited text goes into its url field and the bean is
                // re-serialized, so its other fields survive; if it is not JSON, the raw text
                // replaces it; if the entry had no URL, the typed URL is not stored.
                if (!TextUtils.isEmpty(o_fullUrl)) {
                    try {
                        Gson gson = new Gson();
                        CollectDetailBean bean = gson.fromJson(o_fullUrl, CollectDetailBean.class);
                        bean.setUrl(et_urlTxt);
                        String json = gson.toJson(bean);
                        mextra.setUrl(json);
                    } catch (Exception e) {
                        mextra.setUrl(et_urlTxt);
                        e.printStackTrace();
                    }
                }
                String s = mTv_simple.getText().toString();
                mextra.getTitle().setStitle(s);
                // Saves on the calling thread, then closes the dialog and asks the grid to reload.
                LauncherProviderWrapper.saveEdit(mextra);
                dismiss();
                EventBus.getDefault().post(new UpdateGridFirstEvent());
            }
        });
        initColor();
    }

    /**
     * Records the color target, loads mColor from the bean and paints the swatch with it; an
     * unknown value leaves mColor at 0.
     */
    private void viewChange(int view) {

        mInSelectView = view;
        mColor = 0;
        if (view == 0) {
            // Target 0 clears focus from the short-title field; target 1 clears it from the title
            // field; target 2 clears neither.
            mTv_simple.clearFocus();
            mColor = mextra.getTitle().getColorbg();
        } else if (view == 1) {
            mItem_title.clearFocus();
            mColor = mextra.getTitle().getColorstitle();
        } else if (view == 2) {
            mColor = mextra.getTitle().getColortitle();
        }
        mV_color.setBackgroundColor(mColor);

    }


    private void initColor() {
    }

    /**
     * Writes the color to both the text view and the bean for targets 1 and 2; for -1 or 0 only
     * the toast is shown.
     */
    private void colorChange(int color) {
        if (mInSelectView == 1) {
            mTv_simple.setTextColor(color);
            mextra.getTitle().setColorstitle(color);
        } else if (mInSelectView == 2) {
            mItem_title.setTextColor(color);
            mextra.getTitle().setColortitle(color);
        } else {
            ToastUtil.show(mContext.getString(R.string.please_select_icon));
        }
    }

    @Override
    protected void init() {
        // Builds the views, then attaches the dismiss listener that ends the EventBus
        // registration.
        initLayout();
        parepMenu();
    }

    @Override
    public void parepMenu() {
        super.parepMenu();
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {

            }

            @Override
            public void onDismissed(Layer layer) {
                // The check avoids unregistering an object that is not registered, such as after a
                // second dismiss.
                if (EventBus.getDefault().isRegistered(IconPopupWindow.this)) {
                    EventBus.getDefault().unregister(IconPopupWindow.this);
                }
            }
        });
    }


    public void showPopupWindow() {
        // Registers again because the previous dismiss unregistered this object.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        show();
        if (BaseApplication.getAppContext().isNightMode()) {
            // Night mode recolors the header and button texts white after show(); the null check
            // skips this when no layout has been inflated.
            if (mMDrawercontentView != null) {
                ((TextView) mMDrawercontentView.findViewById(R.id.tv_top2)).setTextColor(Color.WHITE);
                ((TextView) mMDrawercontentView.findViewById(R.id.tv_top)).setTextColor(Color.WHITE);
                ((TextView) mMDrawercontentView.findViewById(R.id.tv_cancel)).setTextColor(Color.WHITE);
                ((TextView) mMDrawercontentView.findViewById(R.id.tv_ok)).setTextColor(Color.WHITE);
                ((TextView) mMDrawercontentView.findViewById(R.id.tv_title_3)).setTextColor(Color.WHITE);
                ((TextView) mMDrawercontentView.findViewById(R.id.tv_fresh)).setTextColor(Color.WHITE);
                ((TextView) mMDrawercontentView.findViewById(R.id.tv_msg)).setTextColor(Color.WHITE);

            }
        }
    }

}
