/*
 * Shows a full-width overlay, added straight to the activity's WindowManager, where the user picks
 * a paper size and a black-and-white or colour mode for PDF output, and stores the choices in
 * UserPreference. The constructor builds the localized size labels, inflates the layout and fills
 * both spinners, restoring the positions saved last time. showPopupWindow attaches the overlay and
 * fades its panel in. The confirm button, the cancel button, a tap on the root view or the back
 * key run dismissPopupWindow, which fades the panel out and then detaches the overlay. The
 * isAniming flag, shared by both paths, makes show and dismiss calls that arrive while a fade is
 * running do nothing, and isShow tracks whether back-key handling should treat the overlay as
 * open.
 */
package com.norvanex.moduleuser.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.print.PrintAttributes;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.ViewUtil;
import com.norvanex.moduleuser.R;

import java.util.ArrayList;

/**
 * Holds one inflated view tree and one set of window params for its whole life; each show and
 * dismiss reuses them rather than inflating again.
 */
public class PdfPopupWindow {

    /**
     * Root of the inflated dialog_pdf layout; it is the view added to and removed from the
     * WindowManager, and it also receives root taps and key events.
     */
    private ViewGroup rootView;
    /**
     * Inner panel holding the controls; only this view's alpha is animated, and its bottom margin
     * comes from height.
     */
    private ViewGroup linearLayout;

    private Activity activity;

    /**
     * Fetched in the constructor and again on each show; goneAnim uses it to detach rootView.
     */
    private WindowManager windowManager;
    /**
     * Built once in initLayout and passed to every addView call.
     */
    private WindowManager.LayoutParams params;

    /**
     * Fade-in length in milliseconds; the fade-out uses half of it, 100 ms.
     */
    private final int animDuration = 200;
    /**
     * True from the start of a show or dismiss until its animator ends, or until a show fails;
     * while it is set, both showPopupWindow and dismissPopupWindow return without acting.
     */
    private boolean isAniming;
    /**
     * Set true by every show call and false when a dismiss actually starts; the back-key listener
     * reads it.
     */
    private boolean isShow;
    /**
     * Paper-size spinner whose labels are zhstring.
     */
    private Spinner mSn_zhiz;
    /**
     * Colour spinner with two entries, black and white then colorful.
     */
    private Spinner mSn_color;

    /**
     * Applied as the panel's bottom margin, and layout margins are in pixels.
     */
    private int height;
    /**
     * Subtracted from the screen height to size the overlay window.
     */
    private int mStatusBarHeight;
    /**
     * Paper-size labels; a label's position in this array is the number saved under
     * USERPREFERENCE_pdf_zhiv2.
     */
    String[] zhstring;


    /**
     * Value saved under USERPREFERENCE_pdf_color for each colour position: position 0 (black and
     * white) saves 1, position 1 (colorful) saves 2.
     */
    int[] zhints = new int[]{1, 2};
    int[] ints = new int[]{-1, 0, 1, 2};

    /**
     * Latest position reported by the size spinner's listener; it reaches preferences only on
     * confirm, so cancelling leaves stored values untouched.
     */
    int sel_mSn_zhiz = 0;
    /**
     * Latest colour position from its listener, also saved only on confirm, and used to index
     * zhints.
     */
    int sel_mSn_color = 0;

    /**
     * Order matters here: the labels must exist before initSpinner builds its adapter, height and
     * mStatusBarHeight must be stored before initLayout reads them, preferences must be
     * initialized before initSpinner reads saved positions, and initLayout must run before
     * initSpinner because it looks up the spinners.
     */
    public PdfPopupWindow(Activity activity, int height, int mStatusBarHeight) {
        this.activity = activity;
        // Labels in display order; the default saved position 4 selects the fifth entry, the A4
        // label.
        zhstring = new String[]{
                activity.getResources().getString(R.string.mediasize_iso_a0),
                activity.getResources().getString(R.string.mediasize_iso_a1),
                activity.getResources().getString(R.string.mediasize_iso_a2),
                activity.getResources().getString(R.string.mediasize_iso_a3),
                activity.getResources().getString(R.string.mediasize_iso_a4),
                activity.getResources().getString(R.string.mediasize_iso_a5),
                activity.getResources().getString(R.string.mediasize_iso_a6),
                activity.getResources().getString(R.string.mediasize_iso_a7),
                activity.getResources().getString(R.string.mediasize_iso_a8),
                activity.getResources().getString(R.string.mediasize_iso_a9),
                activity.getResources().getString(R.string.mediasize_iso_a10),
                activity.getResources().getString(R.string.mediasize_iso_b0),
                activity.getResources().getString(R.string.mediasize_iso_b1),
                activity.getResources().getString(R.string.mediasize_iso_b2),
                activity.getResources().getString(R.string.mediasize_iso_b3),
                activity.getResources().getString(R.string.mediasize_iso_b4),
                activity.getResources().getString(R.string.mediasize_iso_b5),
                activity.getResources().getString(R.string.mediasize_iso_b6),
                activity.getResources().getString(R.string.mediasize_iso_b7),
                activity.getResources().getString(R.string.mediasize_iso_b8),
                activity.getResources().getString(R.string.mediasize_iso_b9),
                activity.getResources().getString(R.string.mediasize_iso_b10),
                activity.getResources().getString(R.string.mediasize_iso_c0),
                activity.getResources().getString(R.string.mediasize_iso_c1),
                activity.getResources().getString(R.string.mediasize_iso_c2),
                activity.getResources().getString(R.string.mediasize_iso_c3),
                activity.getResources().getString(R.string.mediasize_iso_c4),
                activity.getResources().getString(R.string.mediasize_iso_c5),
                activity.getResources().getString(R.string.mediasize_iso_c6),
                activity.getResources().getString(R.string.mediasize_iso_c7),
                activity.getResources().getString(R.string.mediasize_iso_c8),
                activity.getResources().getString(R.string.mediasize_iso_c9),
                activity.getResources().getString(R.string.mediasize_iso_c10),

                activity.getResources().getString(R.string.mediasize_na_letter),
                activity.getResources().getString(R.string.mediasize_na_legal),
                activity.getResources().getString(R.string.mediasize_na_ledger),
                activity.getResources().getString(R.string.mediasize_na_tabloid),
                activity.getResources().getString(R.string.mediasize_na_index_3x5),
                activity.getResources().getString(R.string.mediasize_na_index_4x6),
                activity.getResources().getString(R.string.mediasize_na_index_5x8),
                activity.getResources().getString(R.string.mediasize_na_monarch),
                activity.getResources().getString(R.string.mediasize_na_quarto),
                activity.getResources().getString(R.string.mediasize_na_foolscap),

                activity.getResources().getString(R.string.mediasize_chinese_roc_8k),
                activity.getResources().getString(R.string.mediasize_chinese_roc_16k),

                activity.getResources().getString(R.string.mediasize_chinese_prc_1),
                activity.getResources().getString(R.string.mediasize_chinese_prc_2),
                activity.getResources().getString(R.string.mediasize_chinese_prc_3),
                activity.getResources().getString(R.string.mediasize_chinese_prc_4),
                activity.getResources().getString(R.string.mediasize_chinese_prc_5),
                activity.getResources().getString(R.string.mediasize_chinese_prc_6),
                activity.getResources().getString(R.string.mediasize_chinese_prc_7),
                activity.getResources().getString(R.string.mediasize_chinese_prc_8),
                activity.getResources().getString(R.string.mediasize_chinese_prc_9),
                activity.getResources().getString(R.string.mediasize_chinese_prc_10),
                activity.getResources().getString(R.string.mediasize_chinese_prc_16k),

                activity.getResources().getString(R.string.mediasize_chinese_om_pa_kai),
                activity.getResources().getString(R.string.mediasize_chinese_om_dai_pa_kai),
                activity.getResources().getString(R.string.mediasize_chinese_om_jurro_ku_kai),

                activity.getResources().getString(R.string.mediasize_japanese_jis_b10),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b9),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b8),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b7),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b6),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b5),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b4),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b3),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b2),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b1),
                activity.getResources().getString(R.string.mediasize_japanese_jis_b0),
                activity.getResources().getString(R.string.mediasize_japanese_jis_exec),
                activity.getResources().getString(R.string.mediasize_japanese_chou4),
                activity.getResources().getString(R.string.mediasize_japanese_chou3),
                activity.getResources().getString(R.string.mediasize_japanese_chou2),
                activity.getResources().getString(R.string.mediasize_japanese_hagaki),
                activity.getResources().getString(R.string.mediasize_japanese_oufuku),
                activity.getResources().getString(R.string.mediasize_japanese_kahu),
                activity.getResources().getString(R.string.mediasize_japanese_kaku2),
                activity.getResources().getString(R.string.mediasize_japanese_you4)
        };
        // Framework MediaSize constants grouped like the labels above, preceded by the two
        // orientation-only UNKNOWN entries.
        ArrayList<PrintAttributes.MediaSize> mediaSizes = new ArrayList<>();
        // portrait
        mediaSizes.add(PrintAttributes.MediaSize.UNKNOWN_PORTRAIT);
        // landscape
        mediaSizes.add(PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE);
        // iso_a standard
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A0);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A1);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A2);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A3);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A4);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A5);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A6);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A7);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A8);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A9);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_A10);

        // iso_b standard
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B0);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B1);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B2);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B3);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B4);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B5);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B6);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B7);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B8);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B9);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_B10);

        // iso_c standard
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C0);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C1);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C2);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C3);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C4);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C5);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C6);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C7);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C8);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C9);
        mediaSizes.add(PrintAttributes.MediaSize.ISO_C10);

        // North America
        mediaSizes.add(PrintAttributes.MediaSize.NA_LETTER);
        mediaSizes.add(PrintAttributes.MediaSize.NA_LEGAL);
        mediaSizes.add(PrintAttributes.MediaSize.NA_LEDGER);
        mediaSizes.add(PrintAttributes.MediaSize.NA_TABLOID);
        mediaSizes.add(PrintAttributes.MediaSize.NA_INDEX_3X5);
        mediaSizes.add(PrintAttributes.MediaSize.NA_INDEX_4X6);
        mediaSizes.add(PrintAttributes.MediaSize.NA_INDEX_5X8);
        mediaSizes.add(PrintAttributes.MediaSize.NA_MONARCH);
        mediaSizes.add(PrintAttributes.MediaSize.NA_QUARTO);
        mediaSizes.add(PrintAttributes.MediaSize.NA_FOOLSCAP);

        // China
        mediaSizes.add(PrintAttributes.MediaSize.ROC_8K);
        mediaSizes.add(PrintAttributes.MediaSize.ROC_16K);

        mediaSizes.add(PrintAttributes.MediaSize.PRC_1);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_2);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_3);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_4);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_5);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_6);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_7);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_8);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_9);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_10);
        mediaSizes.add(PrintAttributes.MediaSize.PRC_16K);

        mediaSizes.add(PrintAttributes.MediaSize.OM_PA_KAI);
        mediaSizes.add(PrintAttributes.MediaSize.OM_DAI_PA_KAI);
        mediaSizes.add(PrintAttributes.MediaSize.OM_JUURO_KU_KAI);

        // Japan
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B10);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B9);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B8);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B7);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B6);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B5);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B4);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B3);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B2);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B1);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_B0);
        mediaSizes.add(PrintAttributes.MediaSize.JIS_EXEC);

        mediaSizes.add(PrintAttributes.MediaSize.JPN_CHOU4);
        mediaSizes.add(PrintAttributes.MediaSize.JPN_CHOU3);
        mediaSizes.add(PrintAttributes.MediaSize.JPN_CHOU2);
        mediaSizes.add(PrintAttributes.MediaSize.JPN_HAGAKI);
        mediaSizes.add(PrintAttributes.MediaSize.JPN_OUFUKU);
        mediaSizes.add(PrintAttributes.MediaSize.JPN_KAHU);
        mediaSizes.add(PrintAttributes.MediaSize.JPN_KAKU2);
        mediaSizes.add(PrintAttributes.MediaSize.JPN_YOU4);


        // System window manager used to attach the overlay as a separate window over the activity.
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.height = height;
        this.mStatusBarHeight = mStatusBarHeight;
        // Must run before initSpinner, which reads saved positions through UserPreference.
        UserPreference.ensureIntializePreference(activity);
        initLayout();
        initSpinner();

    }

    /**
     * Attaches label adapters to both spinners, wires listeners that copy each chosen position
     * into the sel_ fields, and restores the positions saved on the last confirm, defaulting to 4
     * for size and 1 (colorful) for colour.
     */
    private void initSpinner() {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, zhstring);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSn_zhiz.setAdapter(adapter);
        mSn_zhiz.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sel_mSn_zhiz = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Written by the confirm button; the spinner reports the restored position to the listener
        // above, so sel_mSn_zhiz follows it.
        int sp_mSn_zhiz_value = UserPreference.read("USERPREFERENCE_pdf_zhiv2", 4);
        mSn_zhiz.setSelection(sp_mSn_zhiz_value);
        // Position 0 is black and white and position 1 is colorful, matching the two entries of
        // zhints.
        String[] zhstrings = new String[]{activity.getString(R.string.blackwhite), activity.getString(R.string.colorful)};
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, zhstrings);
        mSn_color.setAdapter(adapter2);
        mSn_color.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                sel_mSn_color = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Restores from the index key rather than USERPREFERENCE_pdf_color, because that key holds
        // the mapped value 1 or 2, not a spinner position.
        mSn_color.setSelection(UserPreference.read("USERPREFERENCE_pdf_colorindex", 1));

    }


    /**
     * Inflates dialog_pdf with no parent, wires both buttons, a root tap and the back key to
     * dismissPopupWindow, sets the panel margin and builds the window params that showPopupWindow
     * later passes to addView.
     */
    @SuppressLint("ClickableViewAccessibility")
    public void initLayout() {
        rootView = (ViewGroup) View.inflate(activity, R.layout.dialog_pdf, null);
        linearLayout = rootView.findViewById(R.id.linearLayout);
        mSn_zhiz = rootView.findViewById(R.id.sn_zhiz);
        mSn_color = rootView.findViewById(R.id.sn_color);
        TextView tv_sure = rootView.findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves the size position, the mapped colour value and the colour position; for
                // example, colour position 0 saves 1 under USERPREFERENCE_pdf_color and 0 under
                // USERPREFERENCE_pdf_colorindex.
                UserPreference.save("USERPREFERENCE_pdf_zhiv2", sel_mSn_zhiz);
                UserPreference.save("USERPREFERENCE_pdf_color", zhints[sel_mSn_color]);
                UserPreference.save("USERPREFERENCE_pdf_colorindex", sel_mSn_color);
                // The values are saved before this call, so they persist even if a running fade
                // makes the dismiss do nothing.
                dismissPopupWindow();
            }
        });
        TextView tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without saving; the spinners keep this session's positions on screen
                // because the same instance is shown again, but preferences keep the older values.
                dismissPopupWindow();
            }
        });
        // The cast requires the panel's parent in dialog_pdf to be a ConstraintLayout; any other
        // parent type makes it throw.
        ConstraintLayout.LayoutParams params1 = (ConstraintLayout.LayoutParams) linearLayout.getLayoutParams();
        params1.bottomMargin = height;
        linearLayout.setLayoutParams(params1);

        params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Window height is the screen height less mStatusBarHeight; for example, a 2340 px screen
        // with a 90 px status bar gives a 2250 px window.
        params.height = ViewUtil.getSceenHeight(activity) - mStatusBarHeight;
        // A format with an alpha channel, so see-through parts of the layout show the activity
        // beneath.
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.CENTER;

        // A tap on the root that no child consumes closes the popup like cancel, without saving.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The listener sees both key-down and key-up; after the first back event starts a
                // dismiss, isShow is false, so the second event does not call dismiss again.
                if (keyCode == KeyEvent.KEYCODE_BACK && isShow) {
                    dismissPopupWindow();
                }
                // Reads isShow after the possible dismiss: a started dismiss has set it false, so
                // the event is reported unhandled; if the dismiss was skipped because a fade was
                // running, it stays true and the event is consumed.
                return isShow;
            }
        });

    }

    /**
     * Attaches rootView with params and fades the panel from alpha 0 to 1 over 200 ms; isShow is
     * set even when a running fade makes the call return early.
     */
    public void showPopupWindow() {
        isShow = true;
        Log.i("Log.i", "showPopupWindow: " + isAniming);
        if (!isAniming) {
            isAniming = true;
            try {
                // Reads the activity window's attributes and sets the same object back without
                // changing any field.
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                activity.getWindow().setAttributes(lp);

                // Passing 0 for both specs means MeasureSpec.UNSPECIFIED with size 0, so the panel
                // measures at the size it asks for.
                linearLayout.measure(0, 0);
                // Fetched again rather than relying on the constructor's copy.
                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                // The overlay must not already be attached. The isAniming guard blocks a repeat
                // while the fade-in runs. Any failure here or below is logged and clears isAniming.
                windowManager.addView(rootView, params);
                // showAnim clears isAniming when the fade ends, which lets a dismiss run again.
                showAnim(linearLayout, 0, 1, animDuration, true);

//				请求焦点使获得键盘事件
                rootView.setFocusable(true);
                // Focusable in touch mode is needed too, because requestFocus fails on a view that
                // is only focusable while the device is in touch mode.
                rootView.setFocusableInTouchMode(true);
                rootView.requestFocus();
                rootView.requestFocusFromTouch();
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing the flag lets a later show or dismiss run; isShow stays true.
                isAniming = false;
            }
        }
    }


    /**
     * Starts the fade-out only when no fade is running, so a dismiss during the 200 ms fade-in is
     * dropped and the overlay stays open; when it does start, isShow goes false at once, before
     * the overlay is removed.
     */
    public void dismissPopupWindow() {
        Log.i("Log.i", "dismissPopupWindow: " + isAniming);
        if (!isAniming) {

            isAniming = true;
            isShow = false;
            // Half of animDuration: 200 / 2 = 100 ms.
            goneAnim(linearLayout, 1, 0, animDuration / 2, true);

        }
    }

    /**
     * Drives the view's alpha from start to end, setting the animated value on each frame, and
     * clears isAniming in onAnimationEnd.
     */
    private void showAnim(View view, float start, float end, int duration, boolean isWhile) {
        ValueAnimator va = null;
        va = ValueAnimator.ofFloat(start, end).setDuration(duration);
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Ending the fade unblocks both show and dismiss.
                isAniming = false;
            }
        });
        va.start();
    }

    /**
     * Same alpha fade as showAnim, but when it ends it detaches rootView from the WindowManager
     * before clearing isAniming.
     */
    public void goneAnim(View view, float start, float end, int duration, boolean isWhile) {
        ValueAnimator va = null;
        va = ValueAnimator.ofFloat(start, end).setDuration(duration);

        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                view.setAlpha(value);
            }
        });
        va.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    // Detaches synchronously; if rootView is not attached, for example after a
                    // dismiss with no earlier show, the exception is printed and the flag below is
                    // still cleared.
                    windowManager.removeViewImmediate(rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared after the removal attempt, so the next show call can attach the overlay
                // again.
                isAniming = false;
            }
        });
        va.start();
    }

}
