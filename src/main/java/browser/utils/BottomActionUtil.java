/*
 * Bottom dialog listing every action from FunCutomUtil, with a search box that narrows the list by
 * name. initContentView loads the actions on a GeekThreadPools thread, then builds the adapter and
 * tap handling on the UI thread. Later edits to the search text run filterItems, which rebuilds
 * the list the same way and swaps it into the adapter. A tap either hands the chosen bean to mBcb
 * or saves its pos to UserPreference and calls mCb. The dialog is dismissed in both cases.
 * mContext must be an Activity, since every UI step is posted through runOnUiThread.
 */
package browser.utils;

import com.norvanex.modulebase.utils.InputTools;
import com.example.moduledatabase.sp.UserPreference;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelvivel.thread.GeekThreadPools;
import com.norvanex.modulebase.adapters.SettleAdapter;
import com.norvanex.modulebase.beans.SettleActivityBean;
import com.norvanex.modulecommon.BaseBottomDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulemain.R;

import android.util.SparseArray;

import com.example.moduledatabase.utils.FunCutomUtil;

import java.util.ArrayList;
import java.util.HashSet;


import per.goweii.anylayer.Layer;

public class BottomActionUtil extends BaseBottomDialog {

    /**
     * Cleared by destory(), which the dismiss listener calls as soon as the dialog starts closing.
     */
    private static BottomActionUtil mInstance;

    private ListView mMenuList;
    private EditText mEt_search;
    private ImageView mIvClear;

    /**
     * Action pos values to show disabled; when null, initContentView leaves items as actions()
     * built them and ApplyEnabledStateRunnable returns at once.
     */
    HashSet<Integer> mHaveList;

    /**
     * Set only at the end of init(), after the content view, menu and dismiss listener exist.
     */
    boolean init;

    public interface CallBack {
        void onSaved();
    }

    /**
     * Second number in the preference key a tap saves to, "CUTOMBOTTOM_" + mPos + "_" +
     * mFromSettleTools.
     */
    private int mFromSettleTools;

    public interface BottomCallBack {
        void onItemSelected(SettleActivityBean settleActivityBean);
    }

    /**
     * When non-null, a tap passes the bean here instead of saving; the dialog still dismisses
     * afterwards.
     */
    BottomCallBack mBcb;
    /**
     * Called only after a tap has saved a choice, which happens only when mBcb is null.
     */
    CallBack mCb;
    private int mPos;
    /**
     * Null until the background load in initContentView posts its creation to the UI thread.
     */
    SettleAdapter mSettleAdapter;


    /**
     * context must be an Activity: every UI update here casts it to call runOnUiThread.
     */
    public BottomActionUtil(Context context) {
        mContext = context;
    }

    /** The menu actions a key or gesture can run (FunCutomUtil), in id order. */
    static ArrayList<SettleActivityBean> actions(Context context) {
        SparseArray<SettleActivityBean> array = FunCutomUtil.getArray(context);
        ArrayList<SettleActivityBean> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) list.add(array.valueAt(i));
        return list;
    }

    private void initContentView() {

        mMDrawercontentView = LayoutInflater.from(mContext).inflate(R.layout.simple_list,
                null);
        mMDrawercontentView.findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
        mEt_search = mMDrawercontentView.findViewById(R.id.et_search);

        mEt_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back while the search box has focus refilters instead of passing the key on;
                // returning true consumes it for both its down and up events.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    filterItems(mContext);
                    return true;
                }
                return false;
            }
        });
        mIvClear = mMDrawercontentView.findViewById(R.id.iv_clear);
        // Clearing the text fires afterTextChanged, which refilters to the full list and hides
        // this button.
        mMDrawercontentView.findViewById(R.id.iv_clear).setOnClickListener(v -> mEt_search.setText(""));
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters; filterItems reads the current text from mEt_search itself
                // rather than using s.
                filterItems(mContext);
            }
        };
        mEt_search.addTextChangedListener(textWatcher);
        mMenuList = mMDrawercontentView.findViewById(R.id.lv_all);
        GeekThreadPools.executeWithGeekThreadPool(
                new Runnable() {
                    @Override
                    public void run() {
                        ArrayList viewListBeans = actions(mContext);

                        // Example: with mHaveList {3}, only the action whose pos is 3 is set
                        // disabled and all others enabled.
                        if (mHaveList!=null) {
                            for (SettleActivityBean item : (ArrayList<SettleActivityBean>) viewListBeans) {
                                item.setEnable(!mHaveList.contains(item.getPos()));
                            }
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Adapter and listener are set here because views may only be
                                // touched on the UI thread.
                                mMenuList.setDivider(null);
                                mSettleAdapter = new SettleAdapter(viewListBeans, mContext, new SettleAdapter.SettleAdapterControl() {
                                    @Override
                                    public boolean isDarkTheme() {
                                        return BaseApplication.getAppContext().isNightMode();
                                    }
                                });
                                mMenuList.setAdapter(mSettleAdapter);
                                mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                        SettleActivityBean settleActivityBean = mSettleAdapter.getItem(position);
                                        if (mBcb != null) {
                                            mBcb.onItemSelected(settleActivityBean);
                                        } else {
                                            // A pos of -1 means the row carries no action: the
                                            // dialog closes without saving or calling mCb.
                                            if (settleActivityBean.getPos() == -1) {
                                                dismiss();
                                                return;
                                            }
                                            // Example: mPos 2 and mFromSettleTools 5 save to
                                            // "CUTOMBOTTOM_2_5", the same key format
                                            // BottomKeyUtil.getSavedTitle reads.
                                            UserPreference.save("CUTOMBOTTOM_" + mPos + "_" + mFromSettleTools, settleActivityBean.getPos());
                                            if (mCb != null)
                                                mCb.onSaved();
                                        }
                                        dismiss();
                                    }
                                });
                            }
                        });


                    }
                });
    }


    /**
     * Builds the full action list on a pool thread and keeps the items whose name contains the
     * search text as a case-sensitive substring. It shows or hides the clear button to match, then
     * swaps the kept list into the adapter on the UI thread. Example: filter "Ta" keeps "Tab" but
     * drops "tab". An empty filter keeps every action.
     */
    public void filterItems(Context context) {
        GeekThreadPools.executeWithGeekThreadPool(new Runnable() {
            @Override
            public void run() {
                String filter = mEt_search.getText().toString();
                ArrayList viewListBeans = actions(context);
                // Empty text means nothing to clear, so the button is hidden and the unfiltered
                // list is used.
                if (TextUtils.isEmpty(filter)) {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIvClear.setVisibility(View.GONE);
                        }
                    });
                } else {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mIvClear.setVisibility(View.VISIBLE);
                        }
                    });
                    ArrayList result = new ArrayList();
                    for (SettleActivityBean i : (ArrayList<SettleActivityBean>) viewListBeans) {
                        if (i.getName().contains(filter)) {
                            result.add(i);
                        }
                    }
                    viewListBeans = result;
                }
                // Copied into an effectively final local so the UI-thread Runnable can capture it.
                ArrayList finalViewListBeans = viewListBeans;
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        mSettleAdapter.notifyDataSetChanged(finalViewListBeans);
                    }
                });
            }
        });
    }


    @Override
    public void destory() {
        mInstance = null;
    }

    @Override
    public void init() {
        // initContentView sets mMDrawercontentView first; mBuild is dereferenced just below, so it
        // must be set by the time parepMenu() returns.
        initContentView();
        parepMenu();
        mBuild.onDismissListener(new Layer.OnDismissListener() {
            @Override
            public void onDismissing(Layer layer) {
                destory();
            }

            @Override
            public void onDismissed(Layer layer) {
                // Setting empty text fires afterTextChanged, so closing also reloads the full list
                // for the next opening.
                mEt_search.setText("");
                mEt_search.clearFocus();
                // Focus is cleared before the keyboard is hidden, so the search box is reset for
                // the next opening.
                InputTools.HideKeyboard(mEt_search);
            }
        });

        init = true;
    }

}
