/*
 * Binds the login dialog's views into LoginScreenUtil's shared fields and wires its buttons when
 * the layer is shown, then resets that state when it is dismissed. onShow assigns every view
 * reference first. It then attaches click handlers that either call back into LoginScreenUtil
 * (step switching, password, code and WeChat login) or leave the dialog (QQ login, password reset,
 * agreement pages). Only after that does it call initViews and showStep(1). The handlers read
 * screen fields at click time, so they see whatever the login flow has set since. onDismiss puts
 * the per-session state back so the next dialog starts at step 1.
 */
package browser.utils;

import com.norvanex.modulebase.utils.ApplicationUtils;
import com.norvanex.modulebase.utils.IntentUtil;
import config.ServerUrls;
import com.norvanex.modulebase.utils.OsUtil;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.v3.TipDialog;
import com.norvanex.modulemain.R;


import per.goweii.anylayer.Layer;
import per.goweii.anylayer.dialog.DialogLayer;

/**
 * Layer callbacks for the login dialog: onShow binds every view and click handler once the layout
 * exists, onDismiss resets the shared login state when the layer goes away.
 */
class LoginLayerBinder implements Layer.OnVisibleChangeListener {

    /**
     * Holds the shared state that both onShow and onDismiss write into; the binder keeps no state
     * of its own.
     */
    final LoginScreenUtil screen;

    LoginLayerBinder(
                       LoginScreenUtil screen) {
        this.screen = screen;

    }

    @Override
    public void onShow(Layer layer) {
        // The cast requires this listener to be attached to a DialogLayer; any other Layer type
        // throws ClassCastException here.
        DialogLayer dialog = (DialogLayer) layer;
        // All lookups below search this content view; an id missing from the layout leaves the
        // matching field null.
        View view = dialog.getContentView();

        // 绑定控件
        screen.viewAccount = view.findViewById(R.id.view_account);
        screen.viewPassword = view.findViewById(R.id.view_password);
        screen.viewCode = view.findViewById(R.id.view_code);
        screen.llWxReg = view.findViewById(R.id.ll_wxreg);
        screen.editUserName = view.findViewById(R.id.edit_userName);
        screen.editPassword = view.findViewById(R.id.edit_password);
        screen.editCode = view.findViewById(R.id.edit_code);
        screen.tvAccountDisplay = view.findViewById(R.id.tv_account_display);
        screen.tvAccountDisplay2 = view.findViewById(R.id.tv_account_display_2);
        screen.tvKey = view.findViewById(R.id.tv_key);
        screen.tvTime = view.findViewById(R.id.tv_time);
        screen.tvError = view.findViewById(R.id.tv_error);
        screen.tvGetCode = view.findViewById(R.id.tv_code);
        // cbAgree is read by the QQ handler and toggled by the ll_agreement row, so the whole row
        // acts as the checkbox's tap area.
        screen.cbAgree = view.findViewById(R.id.cb_agree);
        screen.stepProgress = view.findViewById(R.id.step_progress);
        screen.stepDot1 = view.findViewById(R.id.step_dot_1);
        screen.stepDot2 = view.findViewById(R.id.step_dot_2);

        // 文案控件绑定
        screen.tvHello = view.findViewById(R.id.tv_hello);
        screen.tvWelcome = view.findViewById(R.id.tv_welcome);
        screen.tvStep1 = view.findViewById(R.id.tv_step_1);
        screen.tvStep2 = view.findViewById(R.id.tv_step_2);
        screen.tvInputAccountTitle = view.findViewById(R.id.tv_input_account_title);
        screen.tvAccountLabel = view.findViewById(R.id.tv_account_label);
        screen.tvAccountHint = view.findViewById(R.id.tv_account_hint);
        screen.tvShortcutLogin = view.findViewById(R.id.tv_shortcut_login);
        screen.tvWechat = view.findViewById(R.id.tv_wechat);
        screen.tvQq = view.findViewById(R.id.tv_qq);
        screen.tvHuawei = view.findViewById(R.id.tv_huawei);
        screen.tvInputPwdTitle = view.findViewById(R.id.tv_input_pwd_title);
        screen.tvPwdLabel = view.findViewById(R.id.tv_pwd_label);
        screen.tvCodeLoginTitle = view.findViewById(R.id.tv_code_login_title);
        screen.tvCodeLabel = view.findViewById(R.id.tv_code_label);
        screen.tvAgreementPrefix = view.findViewById(R.id.tv_agreement_prefix);
        screen.tvAgreementAnd = view.findViewById(R.id.tv_agreement_and);
        screen.tvService = view.findViewById(R.id.tv_service);
        screen.tvYinsi = view.findViewById(R.id.tv_yinsi);
        screen.scrollView = view.findViewById(R.id.scroll_view);
        screen.clRoot = view.findViewById(R.id.cl_root);
        screen.vBubble1 = view.findViewById(R.id.v_bubble_1);
        screen.vBubble2 = view.findViewById(R.id.v_bubble_2);
        screen.tvWxLoginTitle = view.findViewById(R.id.tv_wx_login_title);
        screen.tvWxStep1Title = view.findViewById(R.id.tv_wx_step1_title);
        screen.tvWxStep2Title = view.findViewById(R.id.tv_wx_step2_title);
        screen.tvWxAccountName = view.findViewById(R.id.tv_wx_account_name);
        screen.tvWxStep2Hint = view.findViewById(R.id.tv_wx_step2_hint);
        screen.llWxStep1 = view.findViewById(R.id.ll_wx_step1);
        // llWxStep2 points at the same ll_count view that later gets the official-account copy
        // handler, so that one view is both the second WeChat step container and a copy button.
        screen.llWxStep2 = view.findViewById(R.id.ll_count);
        screen.ivWxCopy = view.findViewById(R.id.iv_wx_copy);

        // 关闭按钮
        view.findViewById(R.id.btn_close).setOnClickListener(v -> dialog.dismiss());

        // 下一步按钮（账号输入后）
        view.findViewById(R.id.btn_account_next).setOnClickListener(v -> screen.onAccountNext());

        // 微信登录
        view.findViewById(R.id.iv_wxlogin).setOnClickListener(v -> screen.startWechatLogin());

        // QQ登录
        view.findViewById(R.id.iv_qqlogin).setOnClickListener(v -> {
            // QQ login is blocked until the agreement box is ticked; a warning tip is shown
            // instead and the layer stays open.
            if (!screen.cbAgree.isChecked()) {
                TipDialog.show((AppCompatActivity) screen.mContext,
                    screen.mContext.getString(R.string.please_click_ys),
                    TipDialog.TYPE.WARNING);
                return;
            }
            // Dismissing fires onDismiss below, so the shared login state is reset as the flow
            // leaves for QQ login.
            dialog.dismiss();
            IntentUtil.goLogin(screen.mContext, "qqlogin");
        });

        // 华为登录（隐藏）
        view.findViewById(R.id.btn_huawei).setVisibility(View.GONE);

        // 编辑账号按钮
        view.findViewById(R.id.btn_edit_account).setOnClickListener(v -> screen.showStep(1));

        // 登录按钮
        view.findViewById(R.id.btn_login).setOnClickListener(v -> screen.loginWithPassword());

        // 忘记密码
        view.findViewById(R.id.btn_forgot).setOnClickListener(v -> {
            dialog.dismiss();
            // The layer is dismissed even when there is no host callback, and in that case the
            // reset-password page is never opened.
            if (screen.mCb != null) {
                // The platform parameter is "rains" when the flag is set and "vellanex" otherwise.
                screen.mCb.openUrl("https://api.browser.example/index.php/api/User/resetpassword?platform=" + (OsUtil.checkIsRainsee(screen.mContext) ? "rains" : "vellanex"));
            }
        });

        // 注册按钮
        view.findViewById(R.id.tv_canonekey).setOnClickListener(v -> screen.showStep(3));

        // 返回密码登录
        view.findViewById(R.id.btn_back_to_pwd).setOnClickListener(v -> screen.showStep(2));

        // 获取验证码
        screen.tvGetCode.setOnClickListener(v -> screen.requestCode());

        // 验证码登录按钮
        view.findViewById(R.id.btn_code_login).setOnClickListener(v -> screen.loginWithCode());

        // 复制并打开微信
        view.findViewById(R.id.btn_copy_open_wechat).setOnClickListener(v -> screen.copyAndOpenWechat());

        // 从微信登录返回账号登录页
        view.findViewById(R.id.btn_back_from_wx).setOnClickListener(v -> screen.showStep(1));

        // 复制登录码
        view.findViewById(R.id.ll_key).setOnClickListener(v -> {
            // The copied text is the fixed prefix reg: followed by the current mWxLoginKey, the
            // same form WechatUrlCallback copies; with an empty key only the prefix is copied.
            ApplicationUtils.copyTextToClipboard(screen.mContext, "reg:" + screen.mWxLoginKey,
                    screen.mContext.getString(R.string.copy_pw));
        });

        // 复制公众号
        view.findViewById(R.id.ll_count).setOnClickListener(v -> {
            ApplicationUtils.copyTextToClipboard(screen.mContext,
                    screen.mContext.getString(R.string.wechat_official_account_name),
                    screen.mContext.getString(R.string.copy_gongz));
        });

        // 协议勾选框
        view.findViewById(R.id.ll_agreement).setOnClickListener(v -> screen.cbAgree.toggle());

        // 隐私协议和服务协议
        view.findViewById(R.id.tv_yinsi).setOnClickListener(v -> {
            // Both agreement links open through IntentUtil.goHome with URLs from ServerUrls,
            // without closing the dialog.
            IntentUtil.goHome(screen.mContext, ServerUrls.getPrivacyUrl());
        });
        view.findViewById(R.id.tv_service).setOnClickListener(v -> {
            IntentUtil.goHome(screen.mContext, ServerUrls.getAgreementUrl());
        });

        // 初始化界面
        screen.initViews(view);

        // 默认显示账号输入步骤
        screen.showStep(1);
    }

    @Override
    public void onDismiss(Layer layer) {
        // Clearing the static LoginScreenUtil.mInstance drops the shared reference to this screen,
        // and the fields below return to their start values: not registering, step 1, empty WeChat
        // login key.
        LoginScreenUtil.mInstance = null;
        screen.isRegister = false;
        screen.mCurrentStep = 1;
        screen.mWxLoginKey = "";
        if (screen.mCb != null) {
            // The host is told last, after the shared state has already been reset.
            screen.mCb.onLayerDismiss();
        }
    }
}
