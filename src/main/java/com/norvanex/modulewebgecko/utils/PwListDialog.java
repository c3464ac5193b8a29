/*
 * Shows a dialog listing saved logins offered by GeckoView's Autocomplete so one can be picked,
 * and reports the choice through BasicGeckoViewPromptCallBack. The constructor copies the options
 * into a list, inflates the layout, binds a RecyclerView through the inner PwListAdapter and shows
 * a MessageDialog at once. Picking a row passes that option to done and dismisses the dialog. The
 * dialog's dismiss listener passes null, so the callback must accept null for a dialog closed
 * without a choice.
 */
package com.norvanex.modulewebgecko.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.kongzue.dialog.interfaces.OnDismissListener;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.utils.IntentUtil;
import com.norvanex.modulebase.views.WrapContentLinearLayoutManager;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulewebgecko.R;

import java.util.ArrayList;

import org.mozilla.geckoview.Autocomplete;

public class PwListDialog {

    /**
     * Kept so a row click in the adapter can close the dialog.
     */
    MessageDialog mBuild;
    BasicGeckoViewPromptCallBack basicGeckoViewPromptCallBack;


    public interface BasicGeckoViewPromptCallBack {
        /**
         * Receives the chosen login, or null from the dismiss listener.
         */
        void done(Autocomplete.LoginSelectOption loginSelectOption);
    }

    /**
     * mActivity must be an AppCompatActivity because it is cast for MessageDialog.build; the
     * dialog is shown as soon as the constructor runs, with no separate show call.
     */
    public PwListDialog(Activity mActivity, Autocomplete.LoginSelectOption[] options,BasicGeckoViewPromptCallBack cb) {
        ArrayList<Autocomplete.LoginSelectOption> loginSelectOptions = new ArrayList<>();

        for (Autocomplete.LoginSelectOption option : options) {
            loginSelectOptions.add(option);
        }
        basicGeckoViewPromptCallBack = cb;
        LayoutInflater layoutInflater = LayoutInflater.from(mActivity);
        View mMDrawercontentView = layoutInflater.inflate(R.layout.pw_list, null);
        RecyclerView rv_pw = (RecyclerView) mMDrawercontentView.findViewById(R.id.rv_pw);
        PwListAdapter mHomeJsWindowAdapter = new PwListAdapter(loginSelectOptions);
        rv_pw.setLayoutManager(new WrapContentLinearLayoutManager(mActivity));
        
        // In night mode only this header text and each row's URL text are forced to white.
        if (BaseApplication.getAppContext().isNightMode()) {
            ((TextView) mMDrawercontentView.findViewById(R.id.tv_subitem)).setTextColor(Color.WHITE);

        }
        rv_pw.setAdapter(mHomeJsWindowAdapter);

        mBuild = MessageDialog.build((AppCompatActivity) mActivity);
        mBuild.setMessage(null)
                .setTitle(mActivity.getString(R.string.pw_list_tip))
                .setCustomView(mMDrawercontentView)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        if(basicGeckoViewPromptCallBack!=null)
                            basicGeckoViewPromptCallBack.done(null);
                    }
                }).show();

        // Calls IntentUtil.goPassWord and does not dismiss the dialog.
        mMDrawercontentView.findViewById(R.id.ll_gopw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.goPassWord(mActivity);
            }
        });
    }

    /**
     * An inner, non-static class, so a row click can reach the outer callback and mBuild.
     */
    public class PwListAdapter extends RecyclerView.Adapter<PwListAdapter.ViewHolder> {

        ArrayList<Autocomplete.LoginSelectOption> mlists;


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tv_url, tv_delete, tv_pw, tv_nickname;
            View ll_root;

            ViewHolder(View itemView) {
                super(itemView);
                tv_url = itemView.findViewById(R.id.tv_url);
                tv_delete = itemView.findViewById(R.id.tv_delete);
                tv_pw = itemView.findViewById(R.id.tv_pw);
                tv_nickname = itemView.findViewById(R.id.tv_nickname);
                ll_root = itemView.findViewById(R.id.ll_root);
            }
        }


        public PwListAdapter(ArrayList<Autocomplete.LoginSelectOption> list) {
            mlists = list;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pw_settle, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int p) {
            Autocomplete.LoginSelectOption loginSelectOption=mlists.get(p);
            Autocomplete.LoginEntry value = loginSelectOption.value;
            String username = value.username;
            viewHolder.tv_url.setText(value.formActionOrigin);
            // The delete action from the row layout is always hidden in this list.
            viewHolder.tv_delete.setVisibility(View.GONE);
            String password =  ((Autocomplete.LoginEntry) loginSelectOption.value).password;
            // Mask everything but the first and last character; two characters or fewer are masked whole
            if (password.length() > 2) {
                StringBuilder sb = new StringBuilder(password);
                sb.replace(1,password.length()-1,"*****");
                password = sb.toString();
            } else {
                password = "*****";
            }
            viewHolder.tv_pw.setText(password);
            viewHolder.tv_nickname.setText(username);
            viewHolder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(basicGeckoViewPromptCallBack!=null)
                        basicGeckoViewPromptCallBack.done(loginSelectOption);
                    if(mBuild!=null)
                        mBuild.doDismiss();
                }
            });

            if (BaseApplication.getAppContext().isNightMode()) {
                viewHolder.tv_url.setTextColor(Color.WHITE);
            }
        }



        @Override
        public int getItemCount() {
            // A null list counts as empty rather than throwing.
            return mlists == null ? 0 : mlists.size();
        }
    }
}
