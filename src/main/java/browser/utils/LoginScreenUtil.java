package browser.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.TipDialog;
import com.kongzue.dialog.v3.WaitDialog;
import com.norvanex.modulebase.globalvariable.BaseApplication;
import com.norvanex.modulebase.utils.AppAllUseUtil;
import com.norvanex.modulefunc.utils.ActivityUtils;
import com.norvanex.modulemain.R;

import java.util.UUID;

import config.ServerUrls;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import per.goweii.anylayer.AnyLayer;
import per.goweii.anylayer.dialog.DialogLayer;

/**
 * The sign-in layer: step 1 account, 2 password, 3 code (sign-in or register by SMS code),
 * 4 WeChat. Views and clicks are bound by LoginLayerBinder; the server answers go to
 * AccountCheckCallback..9.
 */
public class LoginScreenUtil {

    public interface LoginListener {
        void openUrl(String url);

        default void onLoginSuccess(String cookie) {
        }

        default void onLayerDismiss() {
        }
    }

    // the layer on screen, null when none
    static LoginScreenUtil mInstance;

    final Context mContext;
    final LoginListener mCb;
    DialogLayer mLoginLayer;
    boolean isRegister;
    int mCurrentStep = 1;
    String mWxLoginKey = "";
    String mSign;

    View viewAccount, viewPassword, viewCode, llWxReg;
    EditText editUserName, editPassword, editCode;
    TextView tvAccountDisplay, tvAccountDisplay2, tvKey, tvTime, tvError, tvGetCode;
    CheckBox cbAgree;
    // bound for the layout's styling only
    View stepProgress, stepDot1, stepDot2, tvHello, tvWelcome, tvStep1, tvStep2, tvInputAccountTitle,
            tvAccountLabel, tvAccountHint, tvShortcutLogin, tvWechat, tvQq, tvHuawei, tvInputPwdTitle,
            tvPwdLabel, tvCodeLoginTitle, tvCodeLabel, tvAgreementPrefix, tvAgreementAnd, tvService,
            tvYinsi, scrollView, clRoot, vBubble1, vBubble2, tvWxLoginTitle, tvWxStep1Title,
            tvWxStep2Title, tvWxAccountName, tvWxStep2Hint, llWxStep1, llWxStep2, ivWxCopy;

    private LoginScreenUtil(Activity activity, LoginListener cb) {
        mContext = activity;
        mCb = cb;
    }

    public static void show(Activity activity, LoginListener cb) {
        if (mInstance != null) {
            return;
        }
        mInstance = new LoginScreenUtil(activity, cb);
        mInstance.mLoginLayer = AnyLayer.dialog(activity)
                .contentView(R.layout.layer_login)
                .backgroundDimDefault()
                .gravity(Gravity.BOTTOM)
                .cancelableOnClickKeyBack(true)
                .onVisibleChangeListener(new LoginLayerBinder(mInstance));
        mInstance.mLoginLayer.show();
    }

    void initViews(View root) {
        boolean night = BaseApplication.getAppContext().isNightMode();
        root.setBackgroundColor(night ? AppAllUseUtil.getInstance().getNightColor() : Color.WHITE);
    }

    void showStep(int step) {
        mCurrentStep = step;
        viewAccount.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        viewPassword.setVisibility(step == 2 ? View.VISIBLE : View.GONE);
        viewCode.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        llWxReg.setVisibility(step == 4 ? View.VISIBLE : View.GONE);
        tvError.setVisibility(View.GONE);
        tvAccountDisplay.setText(account());
        tvAccountDisplay2.setText(account());
    }

    private String account() {
        return editUserName.getText().toString().trim();
    }

    // Empty fields and an unticked agreement are refused here, before anything is sent.
    private boolean refused(String value) {
        if (TextUtils.isEmpty(value)) {
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(R.string.cannotnull);
            return true;
        }
        if (!cbAgree.isChecked()) {
            TipDialog.show((AppCompatActivity) mContext, mContext.getString(R.string.please_click_ys),
                    TipDialog.TYPE.WARNING);
            return true;
        }
        return false;
    }

    void onAccountNext() {
        if (refused(account())) {
            return;
        }
        WaitDialog.show((AppCompatActivity) mContext, R.string.login_wait);
        ActivityUtils.getInstance().checkAccount(account(), new AccountCheckCallback(this));
    }

    void loginWithPassword() {
        String password = editPassword.getText().toString();
        if (refused(password)) {
            return;
        }
        WaitDialog.show((AppCompatActivity) mContext, R.string.login_wait);
        ActivityUtils.getInstance().login(account(), password, isRegister, new PasswordLoginCallback(this));
    }

    void requestCode() {
        if (refused(account())) {
            return;
        }
        ActivityUtils.getInstance().sendPhoneCode(account(), new PhoneCodeSendCallback(this));
    }

    void loginWithCode() {
        String code = editCode.getText().toString().trim();
        if (refused(code)) {
            return;
        }
        ActivityUtils.getInstance().confirmPhoneCode(account(), code, new PhoneCodeConfirmCallback(this, account()));
    }

    // WeChat: the user sends "reg:<key>" to the official account; the layer polls for the login.
    void startWechatLogin() {
        if (refused("-")) {
            return;
        }
        mWxLoginKey = UUID.randomUUID().toString().replace("-", "");
        tvKey.setText("reg:" + mWxLoginKey);
        showStep(4);
        pollWechatLogin();
    }

    void copyAndOpenWechat() {
        ActivityUtils.getInstance().getWxDirectUrl(new WechatUrlCallback(this));
    }

    // Stops once the key is cleared (login done or layer dismissed).
    void pollWechatLogin() {
        if (TextUtils.isEmpty(mWxLoginKey)) {
            return;
        }
        new OkHttpClient().newCall(new Request.Builder()
                .url(ServerUrls.getWaitWxLoginUrl())
                .post(new FormBody.Builder().add("uuid", mWxLoginKey).build())
                .build()).enqueue(new WechatLoginPollCallback(this));
    }
}
