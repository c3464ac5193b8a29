/*
 * Shows a piece of text in a dialog either as tappable word items in a BigBangLayout or as plain
 * text in tv_normal, with a button to switch between the two. show() builds the view and dialog on
 * first use, shows the dialog, and hands the text to handleIntent, which truncates it on a pool
 * thread and then fills the views on the UI thread. mFinalExtra and mFinalOut carry the segmented
 * part and the remainder so segmentation can run later when the user switches mode. Word actions
 * go through BigBang to the registered search, copy and share actions.
 */
package com.baoyz.bigbang.core.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.bigbang.core.BigBang;
import com.baoyz.bigbang.core.BigBangLayout;
import com.baoyz.bigbang.core.R;
import com.baoyz.bigbang.core.action.CopyAction;
import com.baoyz.bigbang.core.action.SearchAction;
import com.baoyz.bigbang.core.action.ShareAction;
import com.baoyz.bigbang.segment.HandlerCallback;
import com.baoyz.bigbang.segment.SimpleParser;
import com.example.moduledatabase.sp.UserPreference;
import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.utils.BigBangParser;

import java.nio.charset.StandardCharsets;

import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;
import per.goweii.anylayer.utils.AnimatorHelper;

public class BigbongWindowUtil implements BigBangLayout.ActionListener {

    /**
     * Shared instance; keeps the activity it was first created with until destory() clears it.
     */
    private static BigbongWindowUtil mInstance = null;
    private BigBangLayout mLayout;
    private final Activity mContext;
    private int mType = 1;
    private TextView tv_normal;
    private boolean init = false;

    /**
     * Null until the first show(), then rebuilt by parepMenu() after every dismissal.
     */
    private DialogLayer mBuild;
    private View mMDrawercontentView;


    public BigbongWindowUtil( Activity context) {
        this.mContext = context;
    }

    public static synchronized BigbongWindowUtil getInstance(
            Activity context ) {
        // A later call with another activity still returns the existing instance bound to the
        // first activity.
        if (mInstance == null) {
            mInstance = new BigbongWindowUtil(context);
        }
        return mInstance;
    }

    public void destory() {
        mInstance = null;
    }

    public void init() {
        // Order matters: initView() creates mMDrawercontentView, which parepMenu() passes to the
        // dialog as its content.
        initView();
        parepMenu();
        init = true;
    }

    public void parepMenu() {
        // Builds a centered dialog around the shared content view; touching outside or pressing
        // back dismisses it.
        mBuild = AnyLayer.dialog(mContext)
                .contentView(mMDrawercontentView)
                .avoidStatusBar(true)
                .backgroundColorInt(Color.parseColor("#370C0C0C"))
                .gravity(Gravity.CENTER)
                .cancelableOnTouchOutside(true)
                .cancelableOnClickKeyBack(true)
                .contentAnimator(new Layer.AnimatorCreator() {
                    @Override
                    public Animator createInAnimator(View content) {
                        return AnimatorHelper.createBottomAlphaInAnim(content);
                    }

                    @Override
                    public Animator createOutAnimator(View content) {
                        return AnimatorHelper.createBottomOutAnim(content);
                    }
                })
                .onDismissListener(new Layer.OnDismissListener() {

                    @Override
                    public void onDismissing(Layer layer) {

                    }

                    @Override
                    public void onDismissed(Layer layer) {
                        // The content view is detached from its old parent before a new layer is
                        // built, because an Android view can have only one parent; the next show()
                        // then uses the fresh mBuild with the same view.
                        if (mMDrawercontentView.getParent() != null) {
                            ((ViewGroup) (mMDrawercontentView.getParent())).removeView(mMDrawercontentView);
                        }
                        parepMenu();
                    }
                });


    }


    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mMDrawercontentView = inflater.inflate(R.layout.dialog_big_bang, null);
        mLayout = mMDrawercontentView.findViewById(R.id.bigbang);
        tv_normal = mMDrawercontentView.findViewById(R.id.tv_normal);

        mMDrawercontentView.findViewById(R.id.iv_goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // These names are the keys that onSearch, onShare and onCopy pass to BigBang.startAction.
        BigBang.registerAction("search", SearchAction.create());
        BigBang.registerAction("copy", CopyAction.create());
        BigBang.registerAction("share", ShareAction.create());

        tv_mode = mMDrawercontentView.findViewById(R.id.tv_mode);
        tv_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle follows the word layout's current visibility and stores the new mode
                // under bigbongmode, which handleIntent reads for auto-copied text.
                if (mLayout.getVisibility() == View.VISIBLE) {
                    setLayoutShow(false);
                    UserPreference.save("bigbongmode", false);
                } else {
                    setLayoutShow(true);
                    UserPreference.save("bigbongmode", true);
                }
            }
        });

        mLayout.setActionListener(this);
        // Global BigBang spacing and text size replace the layout's own values only when they are
        // positive.
        if (BigBang.getItemSpace() > 0) {
            mLayout.setItemSpace(BigBang.getItemSpace());
        }
        if (BigBang.getLineSpace() > 0) {
            mLayout.setLineSpace(BigBang.getLineSpace());
        }
        if (BigBang.getItemTextSize() > 0) {
            mLayout.setItemTextSize(BigBang.getItemTextSize());
        }
    }


    TextView tv_mode;

    public String getSelectText(){
        // Returns the text between the selection bounds of tv_normal; any exception, such as from
        // a -1 bound when nothing is selected, yields an empty string.
        try{
            int startSelection = tv_normal.getSelectionStart();
            int endSelection = tv_normal.getSelectionEnd();
            return tv_normal.getText().toString().substring(startSelection,endSelection);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * true shows the word layout and hides the plain text, false the reverse; the mode button's
     * label is set to the string of the other mode.
     */
    private void setLayoutShow(boolean mode_bigbong) {
        ScrollView scrollView = mMDrawercontentView.findViewById(R.id.sv_bg);
        if (mode_bigbong) {
            tv_mode.setText(R.string.stringmode);
            mLayout.setVisibility(View.VISIBLE);
            tv_normal.setVisibility(View.GONE);

            // Word items are built lazily: when the layout is empty, the last text stored by
            // handleIntent is segmented now.
            if (mLayout.lists == null || mLayout.lists.size() <= 0) {
                startFenCi(mFinalExtra, mFinalOut);
            }
        } else {
            tv_mode.setText(R.string.fencimode);
            mLayout.setVisibility(View.GONE);
            tv_normal.setVisibility(View.VISIBLE);


        }
    }
    /**
     * Segmented part of the last text and its remainder past the byte limit, written by
     * handleIntent and reused by setLayoutShow.
     */
    String mFinalExtra;
    String mFinalOut;
    private void handleIntent(String fromextra, boolean fromautocopy) {
        // String work runs on a pool thread; every view change is posted through runOnUiThread.
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                if(fromautocopy){
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mMDrawercontentView.findViewById(R.id.tv_freecopytip).setVisibility(View.VISIBLE);
                        }
                    });
                }
                String extra = fromextra;
                // Empty or null text closes the dialog at once.
                if (TextUtils.isEmpty(extra)) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                    return;
                }
                String out = "";
                try {
                    // 超过312字节的部分不参与分词,整体作为最后一项
                    if (extra.getBytes(StandardCharsets.UTF_8).length > 312) {
                        // Drops one character at a time from the end until the prefix fits in 312
                        // UTF-8 bytes; startLen ends as the prefix length in chars. Example: 200
                        // three-byte characters are 600 bytes, so the loop stops at 104 characters
                        // (312 bytes); extra keeps those and out gets the other 96.
                        String splitstring = extra;
                        int startLen=extra.length();
                        while (splitstring.getBytes(StandardCharsets.UTF_8).length > 312){
                            splitstring = extra.substring(0, startLen - 1);
                            startLen--;
                        }
                        extra = splitstring;
                        out = fromextra.substring(startLen );
                    }
                    parser = BigBangParser.getSegmentParser();
                    // Without a segment parser the dialog closes; an exception inside this block
                    // is only printed and processing goes on with the current extra and out.
                    if (parser == null) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                            }
                        });
                        return;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                String finalOut = out;
                String finalExtra = extra;
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The plain view always receives the full, untruncated text.
                        tv_normal.setText(fromextra);
                        tv_normal.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // After 500 ms an ACTION_DOWN at the fixed point (120, 74) inside
                                // tv_normal is dispatched, and the matching ACTION_UP follows 1000
                                // ms later, so the pair acts as a long press on the text.
                                long downTime = SystemClock.uptimeMillis();
                                long upTime = SystemClock.uptimeMillis() + 100;
                                int[] location = new int[2];
                                tv_normal.getLocationInWindow(location);
                                MotionEvent aDown = MotionEvent.obtain(
                                        System.currentTimeMillis(),
                                        System.currentTimeMillis() + 100, MotionEvent.ACTION_DOWN,
                                        120,
                                        74, 0);
                                tv_normal.dispatchTouchEvent(aDown);
                                tv_normal.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MotionEvent aUp = MotionEvent.obtain(
                                                System.currentTimeMillis(),
                                                System.currentTimeMillis() + 100, MotionEvent.ACTION_UP,
                                                120,
                                                74, 0);
                                        tv_normal.dispatchTouchEvent(aUp);
                                    }
                                }, 1000);

                            }
                        },500);
                    }
                });


                // Stored so a later switch to word mode can segment this text.
                mFinalExtra = finalExtra;
                mFinalOut = finalOut;
                // For auto-copied text the saved bigbongmode (default true) picks the starting
                // view; for other text segmentation always runs.
                if(fromautocopy){
                    boolean bigbongmode = UserPreference.read("bigbongmode", true);
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (bigbongmode) {
                                startFenCi(finalExtra, finalOut);
                            } else {
                                // Drops the previous text's words, so switching to word mode
                                // segments this text.
                                mLayout.reset();
                                setLayoutShow(false);
                            }
                        }
                    });
                }else{
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startFenCi(finalExtra, finalOut);
                        }
                    });

                }



            }
        });


    }

    SimpleParser parser;
    public void startFenCi(String extra, String finalOut) {
        // The parser is fetched lazily, and the call does nothing if none is available.
        if (parser == null) {
            parser = BigBangParser.getSegmentParser();
        }
        if (parser == null) {
            return;
        }
        parser.parse(extra, new HandlerCallback<String[]>() {
            @Override
            public void onFinish(String[] result) {
                // Old items are cleared first; each segment becomes one item and the remainder, if
                // any, is added whole as the last item before switching to word mode.
                mLayout.reset();
                for (String str : result) {
                    mLayout.addTextItem(str);
                }
                if (!TextUtils.isEmpty(finalOut)) {
                    mLayout.addTextItem(finalOut);
                }
                setLayoutShow(true);
            }

            @Override
            public void onError(Exception e) {
                // On failure a toast is shown and the dialog falls back to plain text.
                Toast.makeText(mContext, "分词出错", Toast.LENGTH_SHORT).show();
                setLayoutShow(false);
            }
        });
    }

    public void dismiss() {
        // Does nothing when the dialog was never built or is not showing.
        if (mBuild != null && mBuild.isShown()) {
            mBuild.dismiss();
        }

    }




    public synchronized void show(String fromextra, boolean fromautocopy) {
        // The dialog is shown before its text is loaded, which happens asynchronously in
        // handleIntent.
        if (mBuild == null) {
            init();
        }

        mBuild.show();
        handleIntent(fromextra, fromautocopy);
    }

    public boolean isResideShow() {
        return mBuild != null && mBuild.isShown();
    }


    @Override
    public void onSearch(String text) {
        BigBang.startAction(mContext, "search", text);
        this.dismiss();
    }

    @Override
    public void onShare(String text) {
        BigBang.startAction(mContext, "share", text);
        this.dismiss();
    }

    @Override
    public void onCopy(String text) {
        // Unlike search and share, copying leaves the dialog open.
        BigBang.startAction(mContext, "copy", text);
    }
}
