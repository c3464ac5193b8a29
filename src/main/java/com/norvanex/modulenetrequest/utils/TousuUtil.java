/*
 * Shows a report dialog for one titled item: an InputDialog with the tousu_layout view, whose
 * picture text opens FileUtil.selectFile and whose OK button sends non-empty input to submit.
 * submit appends the signed-in user's mailbox and posts the text, title and img form fields to
 * ServiceApi.getTousu2. On any server response it shows a tip dialog and closes the input dialog
 * on the UI thread. The constructor builds the dialog at once, so show, hide, setMessage and
 * setEtTitle work right after construction.
 */
package com.norvanex.modulenetrequest.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.example.moduledatabase.utils.UserUtil;
import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.InputDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.R;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.utils.FileUtil;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulenetrequest.ServiceApi;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class TousuUtil {
    private static TousuUtil mInstance = null;
    private View mMDrawercontentView;
    /**
     * Cast to AppCompatActivity both when building the dialog and when showing the result tip, so
     * any other Activity type throws ClassCastException.
     */
    private final Activity mContext;
    private TextView mTv_pic;
    InputDialog mBuild;

    private final String mTitle;

    private String mFileurl1 = "";

    /**
     * Used as the dialog message only if it is non-empty when initView builds the dialog;
     * otherwise the tousu_4 string is shown.
     */
    String startMsg=null;

    public TousuUtil(Activity activity, String title) {
        mContext = activity;
        mTitle = title;
        init();
    }

    public void init() {
        initView();
    }

    private void initView() {
        // The view and dialog are built once per instance, and later show calls reuse them.
        if(mMDrawercontentView!=null){
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        mMDrawercontentView = mInflater.inflate(R.layout.tousu_layout, null);
        mTv_pic = mMDrawercontentView.findViewById(R.id.tv_pic);
        mTv_pic.setOnClickListener(view -> {
            FileUtil.selectFile(mContext);
        });
        mBuild = InputDialog.build((AppCompatActivity) mContext);
        mBuild.setCustomView(mMDrawercontentView)
                .setTitle(mContext.getString(R.string.tousu_1) + mTitle + mContext.getString(R.string.tousu_2))
                .setMessage(TextUtils.isEmpty(startMsg) ? mContext.getString(R.string.tousu_4) : startMsg)
                .setOkButton(R.string.sure, new OnInputDialogButtonClickListener() {
                    @Override
                    public boolean onClick(BaseDialog baseDialog, View v, String inputStr) {
                        // Empty input only shows a toast and sends nothing.
                        if (TextUtils.isEmpty(inputStr)) {
                            ToastUtil.showEventBus(mContext.getString(R.string.cannotnull));
                        } else {
                            submit(inputStr);
                        }
                        return false;
                    }
                }).setCancelButton(R.string.cancel)
                .setCancelable(true);
    }

    /**
     * Clears the dialog's message and hides the picture text. It relies on mTv_pic having been set
     * by initView, which the constructor runs.
     */
    public void hide(){
        if(mBuild!=null){
            mBuild.setMessage(null);
            mBuild.refreshView();
        }else{
            startMsg =null;
        }
        mTv_pic.setVisibility(View.GONE);
    }

    //设置文案
    public void setMessage(String message){
        mBuild.setMessage(message);
    }

    public void setEtTitle(String etMessage){
        mBuild.setHintText(etMessage);
    }

    public void dismiss() {
        if (mBuild != null && mBuild.isShow){
            mBuild.doDismiss();
        }
    }


    public void show() {
        initView();
        mBuild.show();
    }


    public void submit(String s) {
        try{
            UserMsgBean userMsgBean = UserUtil.getUserInfo();
            if(userMsgBean!=null){
                String email = userMsgBean.getMailbox();
                // Input X with mailbox M becomes "X-email:M". If the user info is null, or reading
                // it throws, the text is sent unchanged.
                s = s + "-email:" + email;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        RequestBody body = new FormBody.Builder()
                .add("liyou", s)
                .add("title", mTitle)
                .add("img", mFileurl1)
                .build();
        Request request = new Request.Builder()
                .url(ServiceApi.getTousu2())
                .post(body)
                .build();
        // A new client is created for each submission.
        OkHttpClient mClient = new OkHttpClient();
        Call call = mClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read and discarded, so any HTTP status, error or not, leads to the
                // tip dialog. A network failure shows nothing and leaves the input dialog open.
                response.body().string();
                // The dialogs are shown and dismissed on the UI thread because this callback runs
                // on an OkHttp thread.
                mContext.runOnUiThread(() -> {
                    MessageDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.tip), mContext.getResources().getString(R.string.tousu));
                    dismiss();
                });
            }
        });

    }
}
