/*
 * Shows a single shared top dialog for writing, testing, saving, deleting and uploading user
 * JavaScript snippets. Callers get the instance and fill it in one of two ways: setFromEdit loads
 * a stored script by its MD5 or restores an unsaved draft, and the setParm overloads fill the
 * fields directly. The buttons read the form through checkParm, which builds a MySptBean. They
 * then save it to the script provider and to the in-memory list kept by AppAllUseUtil, run it in
 * the current web view, or post it to the upload endpoint. Whether mMitem1 is set decides between
 * update and insert, and whether delete is offered.
 */
package com.norvanex.moduleuser.ui.view;

import com.norvanex.modulebase.utils.MyUtils;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.moduledatabase.sp.UserPreference;
import com.example.moduledatabase.sql.MySptProviderWrapper;
import com.example.moduledatabase.sql.model.JSForListViewNetBean;
import com.example.moduledatabase.sql.model.JSFromNetBean;
import com.example.moduledatabase.sql.model.MySptBean;
import com.example.moduledatabase.utils.UserUtil;
import com.google.gson.Gson;
import com.norvanex.modulebase.events.UserMsgBean;
import com.norvanex.modulebase.globalvariable.Constants;
import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.Md5Util;
import com.norvanex.modulebase.utils.ToastUtil;
import com.norvanex.modulecommon.BaseTopDialog;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulenetrequest.ServiceApi;
import com.norvanex.moduleuser.R;
import com.norvanex.modulewebbase.impls.HomeActivityImpl;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class EditPopupWindow extends BaseTopDialog {
    /**
     * The one shared instance handed out by getInstance; destory sets it back to null so that the
     * next call builds a new dialog.
     */
    public static EditPopupWindow editPopupWindow = null;
    private LinearLayout linearLayout;
    private Context activity;
    /**
     * The list item being edited; null means the form describes a new script, so saving inserts
     * instead of editing.
     */
    private JSForListViewNetBean mMitem1;
    private CallBack mMcb1;
    private EditText mEt_content;
    /**
     * The course value written into the bean by checkParm; only the five-argument setParm assigns
     * it, so it keeps its last value across uses of the shared instance.
     */
    private String mUrl = "";

    TextView tv_save, tv_delete;


    /**
     * Shows the delete button whenever it exists, even when the item is null; checkUninstall is
     * what hides it again for a null item.
     */
    public void setMitem1(JSForListViewNetBean mitem1) {
        this.mMitem1 = mitem1;
        if (tv_delete != null)
            tv_delete.setVisibility(View.VISIBLE);
    }

    /**
     * Synchronized so that two callers cannot each see null and create two dialogs; the context of
     * the first call is kept for the life of the instance.
     */
    public static synchronized EditPopupWindow getInstance(Context context) {
        if (editPopupWindow == null) {
            editPopupWindow = new EditPopupWindow(context);
        }
        return editPopupWindow;
    }


    public EditPopupWindow(Context context) {
        this.activity = context;
        mContext = context;
    }

    /**
     * The callback must be stored before initData runs, because the edit path later hands the
     * saved bean to it in installOrUpdte.
     */
    public void setFromEdit(JSForListViewNetBean item, CallBack callBack) {
        this.mMcb1 = callBack;
        this.setMitem1(item);
        initData();
    }

    public void showDetail() {
        View cl_edit = mMDrawercontentView.findViewById(R.id.cl_edit);
        cl_edit.setVisibility(View.VISIBLE);
    }


    /**
     * Returns the editor text with every occurrence of the marker string removed, or an empty
     * string when the editor is empty; all copy, run, save and draft paths read the script through
     * here.
     */
    public String getContext() {
        String s = mEt_content.getText().toString();
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        String ff = s.replaceAll("yjok", "");
        return ff;
    }

    /**
     * Returns null after showing a toast when the name or the script is empty, so callers must
     * check for null before saving or uploading.
     */
    public MySptBean checkParm() {
        EditText et_name = mMDrawercontentView.findViewById(R.id.et_name);
        String name = et_name.getText().toString();
        EditText et_intro = mMDrawercontentView.findViewById(R.id.et_intro);
        String intro = et_intro.getText().toString();
        EditText et_host = mMDrawercontentView.findViewById(R.id.et_host);
        String host = et_host.getText().toString();
        String content = getContext();
        // The host field becomes a match pattern: a lone "*" means no condition (empty), text
        // without a star is wrapped, e.g. "news" becomes ".*news.*", and text that already has a
        // star is kept as written.
        if (host.equals("*")) {
            host = "";
        } else if (!TextUtils.isEmpty(host)) {
            if (!host.contains("*")) {
                host = ".*" + host + ".*";
            }
        }
        if (TextUtils.isEmpty(intro)) {
            intro = "这个人很懒，没有描述";
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(name)) {
            ToastUtil.show(activity.getString(R.string.please_set_message));
            return null;
        }
        if (content.startsWith("yjok")) {
            content = content.replace("yjok", "");
        }
        JSFromNetBean jsFromNetBean = new JSFromNetBean();
        jsFromNetBean.setJsname(name);
        jsFromNetBean.setJsintroduce(intro);
        jsFromNetBean.setJsconttent(content);
        jsFromNetBean.setJscourse(mUrl);
        jsFromNetBean.setJscondition(host);
        jsFromNetBean.setJssimpletitie(name);
        // The key is the MD5 of the name, so renaming a script changes its key, and two scripts
        // with the same name get the same key.
        jsFromNetBean.setJskey(Md5Util.MD5(name));
        jsFromNetBean.setJsdefault("0");
        jsFromNetBean.setJseffective("0");
        jsFromNetBean.setId((int) -System.currentTimeMillis() / 1000);
        RadioGroup rg_pos = mMDrawercontentView.findViewById(R.id.rg_pos);
        // The radio choice is stored as a number: tv_before gives 3, tv_in gives 1, and any other
        // choice, including none, gives 2.
        if (rg_pos.getCheckedRadioButtonId() == R.id.tv_before) {
            jsFromNetBean.setPosition(3);
        } else if (rg_pos.getCheckedRadioButtonId() == R.id.tv_in) {
            jsFromNetBean.setPosition(1);
        } else {
            jsFromNetBean.setPosition(2);
        }
        MySptBean mySptBean = new MySptBean(jsFromNetBean.getId(), -1,
                jsFromNetBean, Md5Util.MD5(name), "0", System.currentTimeMillis() + "");
        return mySptBean;
    }

    /**
     * Saves the non-empty script as a draft before closing, so that initData can restore it the
     * next time the dialog opens with no item.
     */
    public void dismissPopupWindow() {
        String s = getContext();
        if (!TextUtils.isEmpty(s))
            UserPreference.save(Constants.TESTINGJS, s);
        dismiss();
    }


    @Override
    public void destory() {
        super.destory();
        editPopupWindow = null;
    }

    /**
     * Uses the view fields, so initView must already have run; the url argument is kept only in
     * mUrl, not shown in a field.
     */
    public void setParm(String res, String name, String des, String url, String match) {
        mUrl = url;
        EditText et_name = mMDrawercontentView.findViewById(R.id.et_name);
        et_name.setText(name);
        EditText et_intro = mMDrawercontentView.findViewById(R.id.et_intro);
        et_intro.setText(des);
        mEt_content.setText(res);
        EditText et_host = mMDrawercontentView.findViewById(R.id.et_host);
        et_host.setText(match);
        showDetail();
    }

    /**
     * Passes host as the url, so it ends up in mUrl, and then writes webScheme into the host
     * field, replacing the empty match set by the inner call. checkUninstall then sets the button
     * labels to match the item.
     */
    public void setParm(String res, String name, String des, String host, String webScheme, JSForListViewNetBean item) {
        setMitem1(item);
        setParm(res, name, des, host, "");
        EditText et_host = mMDrawercontentView.findViewById(R.id.et_host);
        et_host.setText(webScheme);
        checkUninstall();
    }

    /**
     * With an item, delete is shown and save reads as update; without one, delete is hidden and
     * save gets the add label. Nothing changes while tv_delete is still null, that is, before
     * initView.
     */
    private void checkUninstall() {
        if (mMitem1 != null) {
            if (tv_delete != null) {
                tv_delete.setVisibility(View.VISIBLE);
                if (tv_save != null)
                    tv_save.setText(R.string.update);
            }

        } else {
            if (tv_delete != null) {
                tv_delete.setVisibility(View.GONE);
                if (tv_save != null)
                    tv_save.setText(R.string.item_appsettle_text_2);
            }
        }
    }


    /**
     * Fills the form from the stored bean's detail. The radio position comes from mMitem1 rather
     * than from the bean, and when no item is set the radios keep their previous state.
     */
    public void setParm(MySptBean mySptBean) {
        EditText et_name = mMDrawercontentView.findViewById(R.id.et_name);
        et_name.setText(mySptBean.getDetail().getJsname());
        EditText et_intro = mMDrawercontentView.findViewById(R.id.et_intro);
        et_intro.setText(mySptBean.getDetail().getJsintroduce());
        mEt_content.setText( mySptBean.getDetail().getJsconttent());
        EditText et_host = mMDrawercontentView.findViewById(R.id.et_host);
        et_host.setText(mySptBean.getDetail().getJscondition());
        try {
            if (mMitem1 != null) {
                // The stored position is read back from the list item. A value of 3 or 0 checks
                // tv_before, 1 checks tv_in, and every other value checks rb_end. A non-numeric
                // value throws, and the catch below skips both the radio selection and
                // checkUninstall.
                int position = Integer.parseInt(mMitem1.getPosition());
                if (position == 3 || position == 0) {
                    RadioButton tv_before = mMDrawercontentView.findViewById(R.id.tv_before);
                    tv_before.setChecked(true);
                } else if (position == 1) {
                    RadioButton tv_in = mMDrawercontentView.findViewById(R.id.tv_in);
                    tv_in.setChecked(true);
                } else {
                    RadioButton rb_end = mMDrawercontentView.findViewById(R.id.rb_end);
                    rb_end.setChecked(true);
                }
            }
            checkUninstall();
        } catch (Exception e) {
            e.printStackTrace();
        }
        showDetail();
    }


    /**
     * Clears the editor first, so text left in the shared instance never leaks into the next use.
     * With no item it restores the saved draft; otherwise it loads the stored script whose MD5
     * matches the item.
     */
    protected void initData() {
        mEt_content.setText("");
        if (mMitem1 == null) {
            String s = UserPreference.read(Constants.TESTINGJS, "");
            if (!TextUtils.isEmpty(s))
                mEt_content.setText(s);
        } else {
            MySptBean mySptBean = MySptProviderWrapper.getByMD5(mMitem1.getMd5());
            this.setParm(mySptBean);
        }
    }


    protected void initView() {
        // Every later findViewById call depends on this layout, so initView has to run before any
        // setParm, checkParm or showDetail call.
        mMDrawercontentView = (ViewGroup) View.inflate(activity, R.layout.dialog_edit, null);
        linearLayout = mMDrawercontentView.findViewById(R.id.linearLayout);
        mEt_content = mMDrawercontentView.findViewById(R.id.et_content);
        tv_delete = mMDrawercontentView.findViewById(R.id.tv_delete);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMitem1 == null) {
                    return;
                }
                String md5 = mMitem1.getMd5();
                // Deletes from the provider first and then from the shared in-memory list by
                // index, so both copies drop the script with this MD5.
                MySptProviderWrapper.deleteByMd5(md5);
                //处理静态列表
                ArrayList<JSFromNetBean> mJScode_list = AppAllUseUtil.getInstance().getJScode_list();
                for (int k = 0; k < mJScode_list.size(); k++) {
                    String md51 = mJScode_list.get(k).getMd5();
                    if (!TextUtils.isEmpty(md51) && md51.equals(md5)) {
                        AppAllUseUtil.getInstance().getJScode_list().remove(k);
                    }
                }
                ToastUtil.show(activity.getString(R.string.delete_success));
                // Going through dismissPopupWindow saves the current editor text as a draft even
                // though its script was just deleted.
                dismissPopupWindow();
            }
        });

        TextView tv_ok = mMDrawercontentView.findViewById(R.id.tv_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Runs the editor script in the current page; if the context is not a
                    // HomeActivityImpl, or either call throws, the catch shows a debugging hint
                    // instead.
                    String userjsconttent = MyUtils.dealJs(((HomeActivityImpl) activity).getCurrentWebView(), getContext());
                    ((HomeActivityImpl) activity).getCurrentWebView().loadUrl("javascript:" + userjsconttent);
                } catch (Exception e) {
                    ToastUtil.showLongToast(activity, R.string.you_can_debug_reside);
                    e.printStackTrace();
                }
            }
        });
        ImageView tv_quit = mMDrawercontentView.findViewById(R.id.tv_quit);
        tv_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        });
        ImageView tv_copy = mMDrawercontentView.findViewById(R.id.tv_copy);
        tv_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String s = getContext();
                if (!TextUtils.isEmpty(s))
                    ApplicationUtils.copyTextToClipboard(activity, s, activity.getString(R.string.copyok));
            }
        });
        TextView tv_parse = mMDrawercontentView.findViewById(R.id.tv_parse);
        tv_parse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the whole editor text with the text of the first clipboard item; an
                // empty clipboard or a non-text first item leaves the editor unchanged.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ;
                ClipData clip = cm.getPrimaryClip();
                if (clip == null || clip.getItemCount() == 0) {
                    return;
                }
                ClipData.Item item = clip.getItemAt(0);
                CharSequence text = item.getText();
                if (text == null) {
                    return;
                }
                String content = text.toString();
                mEt_content.setText(content);
            }
        });
        ImageView tv_clear = mMDrawercontentView.findViewById(R.id.tv_clear);
        tv_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEt_content.setText("");
            }
        });
        tv_save = mMDrawercontentView.findViewById(R.id.tv_save);
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                installOrUpdte();
            }
        });
        TextView tv_upload = mMDrawercontentView.findViewById(R.id.tv_upload);
        tv_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail panel is opened first so that, when checkParm fails, the user sees
                // the fields that need filling.
                showDetail();
                MySptBean mySptBean = checkParm();
                if (mySptBean != null) {
                    UserMsgBean userInfo = UserUtil.getUserInfo();
                    // Uploads without a login use the key "nologin"; otherwise the user's mkey is
                    // sent as the cookie field, next to the detail bean as JSON.
                    String key = "nologin";
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.getMkey())) {
                        key = userInfo.getMkey();
                    }
                    RequestBody body = new FormBody.Builder()
                            .add("string", new Gson().toJson(mySptBean.getDetail()))
                            .add("cookie", key).build();
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(ServiceApi.uploadJs())
                            .post(body)
                            .build();
                    Call call = okHttpClient.newCall(request);
                    call.enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {

                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // The body is read on the OkHttp worker thread, and only the toast is
                            // posted to the UI thread, which needs the context to be an Activity.
                            final String application = response.body().string();
                            ((Activity) activity).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.show(application);
                                }
                            });
                            response.close();
                        }
                    });

                } else {
                    showDetail();
                }

            }
        });
    }

    /**
     * Reads the form, then either updates the stored script found by the old item's MD5 or inserts
     * a new one. In both cases the in-memory list is changed whether or not the provider write
     * succeeds.
     */
    public void installOrUpdte() {
        MySptBean mySptBean = checkParm();
        if (mySptBean != null) {
            if (mMitem1 != null) {
                int set = MySptProviderWrapper.edit(mySptBean, mMitem1.getMd5());
                JSFromNetBean jsFromNetBean = new JSFromNetBean();
                jsFromNetBean.setJsdefault("0");
                // The detail copies the bean's key, which is the MD5 of the current name, so later
                // deletes and edits that match on the detail's MD5 find the renamed entry.
                mySptBean.getDetail().setMd5(mySptBean.getMd5());
                //先删除，后新增，插入最后
                for (int m = 0; m < AppAllUseUtil.getInstance().getJScode_list().size(); m++) {
                    if (TextUtils.equals(AppAllUseUtil.getInstance().getJScode_list().get(m).getMd5(), mMitem1.getMd5())) {
                        AppAllUseUtil.getInstance().getJScode_list().remove(m);
                        break;
                    }
                }

                // The callback gets the new bean before the list append and no matter whether the
                // provider edit succeeded.
                if (mMcb1 != null)
                    mMcb1.vk(mySptBean);
                AppAllUseUtil.getInstance().addJScodeList(mySptBean.getDetail());
                // Success toast and close happen only when the provider reports a positive count;
                // otherwise the dialog stays open with its fields intact.
                if (set > 0) {
                    ToastUtil.showLongToast(activity, R.string.editsuccess);
                    dismissPopupWindow();
                }
            } else {


                // Insert path: the bean is saved and appended to the in-memory list. On failure
                // the dialog stays open, but the list already holds the new entry.
                int set = MySptProviderWrapper.set(mySptBean);
                JSFromNetBean jsFromNetBean = new JSFromNetBean();
                jsFromNetBean.setJsdefault("0");
                mySptBean.getDetail().setMd5(mySptBean.getMd5());
                AppAllUseUtil.getInstance().addJScodeList(mySptBean.getDetail());
                if (set > 0) {
                    ToastUtil.showLongToast(activity, R.string.addsuccess);
                    dismissPopupWindow();
                }

            }
        } else
            showDetail();
    }

    @Override
    protected void init() {
        initView();
        parepMenu();
    }


    /**
     * Implemented by callers of setFromEdit to receive the updated bean after a successful form
     * check on the edit path.
     */
    public interface CallBack {
        public void vk(MySptBean bean);

    }


}
