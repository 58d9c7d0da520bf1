/*
 * Shows a consent dialog that cannot be cancelled. Its body text carries two clickable spans, and
 * each one opens a policy page in WebViewActivity. onCreateView inflates the layout, keeps the
 * content and button views in fields, and sets up the spans. setUiBeforShow then wires the two
 * buttons, so it relies on those fields having been filled first. Agreeing goes through onAgree.
 * Refusing swaps this dialog for an exit confirmation, which either closes the app or falls back
 * to the same agree path.
 */
package com.elvitec.android.health.view.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.flyco.dialog.widget.NormalDialog;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.elvitec.android.health.KYunHealthApplication;
import com.elvitec.android.health.R;
import com.elvitec.android.health.activity.WebViewActivity;
import com.elvitec.android.health.utils.ActivityStackManager;

import com.flyco.animation.BounceEnter.BounceTopEnter;

/**
 * 隐私合规弹窗
 */
public class PrivacyDialog extends BaseAlertDialog<PrivacyDialog> {

    /**
     * Used to inflate the layout, resolve strings and colors, build the exit dialog and start the
     * web page activities.
     */
    private Context context;

    /**
     * Null when the one-argument constructor is used. Agreeing then only records consent and
     * initializes the SDKs.
     */
    private PrivacyDialogListener listener;

    private TextView contentView;

    private TextView agreeView;

    private TextView refuseView;

    /**
     * 默认构造方法
     *
     * @param context
     */
    public PrivacyDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 构造
     *
     * @param context
     * @param listener
     */
    public PrivacyDialog(Context context, PrivacyDialogListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * 同意隐私政策
     */
    private void onAgree() {
        // Consent is recorded before SDK initialization, and the listener is called last, so it
        // sees both steps already done.
        KYunHealthApplication.getInstance().setRemindedPrivacy(true);
        KYunHealthApplication.getInstance().initSdks();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    /**
     * 不同意隐私政策
     */
    private void showExitConfirm() {
        // The left button exits the app and the right button accepts, matching the order of the
        // two btnText labels.
        final NormalDialog exitDialog = new NormalDialog(context);
        exitDialog.isTitleShow(true)
                .title(context.getString(R.string.str_confirm_exit))
                .titleTextSize(18)
                .titleTextColor(ContextCompat.getColor(context, R.color.color_333333))
                .style(1)
                .bgColor(ContextCompat.getColor(context, R.color.default_white))
                .cornerRadius(10)
                .content(context.getString(R.string.str_exit_content))
                .contentGravity(Gravity.CENTER)
                .contentTextColor(ContextCompat.getColor(context, R.color.color_333333))
                .dividerColor(ContextCompat.getColor(context, R.color.login_divider)).btnTextSize(15.5f, 15.5f)
                .btnText(context.getString(R.string.str_refuse_exit), context.getString(R.string.str_agree_use))
                .btnTextColor(ContextCompat.getColor(context, R.color.color_333333), ContextCompat.getColor(context, R.color.login_btn_color_pressed))
                .btnPressColor(ContextCompat.getColor(context, R.color.default_pressed))
                .widthScale(0.85f).show();
        // Back presses and outside touches are ignored, so the user has to pick one of the two
        // buttons.
        exitDialog.setCancelable(false);
        exitDialog.setCanceledOnTouchOutside(false);
        // The first lambda handles the left button and the second handles the right. Each one
        // dismisses the dialog before acting.
        exitDialog.setOnBtnClickL(()-> {
            exitDialog.dismiss();
            ActivityStackManager.getInstance().exitApp(context);
        }, ()-> {
            exitDialog.dismiss();
            onAgree();
        });
    }


    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new BounceTopEnter());
        // Both cancellation paths are blocked, so the only way out of this dialog is one of its
        // two buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.layout_dialog_privacy, null);
        agreeView = view.findViewById(R.id.tv_privacy_right);
        refuseView = view.findViewById(R.id.tv_privacy_left);
        contentView = view.findViewById(R.id.tv_privacy_content);
        // These are character offsets into the content string. Each span covers start inclusive to
        // end exclusive, so 36 to 42 spans six characters. They must be kept in step with the
        // string resource, because offsets past its length make setSpan throw
        // IndexOutOfBoundsException.
        int serviceTermStart = 36;
        int serviceTermEnd = 42;
        int privacyPolicyStart = 43;
        int privacyPolicyEnd = 49;
        String contentText = context.getString(R.string.str_privacy_dialog_content);
        // link positions differ in the English text
        if (contentText.startsWith("Please")) {
            serviceTermStart = 114;
            serviceTermEnd = 132;
            privacyPolicyStart = 137;
            privacyPolicyEnd = 153;
        }
        SpannableString spannableString = new SpannableString(contentText);
        // The click builds an intent with url and useSelfTitle extras. The title is the app name
        // plus a fixed Chinese suffix, whatever the locale.
        spannableString.setSpan(new ColorClickableSpan(context, new ColorClickableSpan.SpanClickListener() {
            @Override
            public void onSpanClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.vendor.example/pages/user/mobileServiceTerms.html");
                bundle.putString("useSelfTitle", context.getString(R.string.app_name) + "服务条款");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }), serviceTermStart, serviceTermEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ColorClickableSpan(context, new ColorClickableSpan.SpanClickListener() {
            @Override
            public void onSpanClick(View view) {
                Intent intent = new Intent(context, WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://www.vendor.example/pages/user/privacyPolicy.html");
                bundle.putString("useSelfTitle", context.getString(R.string.app_name) + "隐私政策");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        }), privacyPolicyStart, privacyPolicyEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(spannableString);
        // Without LinkMovementMethod the text view would not pass touches to the clickable spans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // The dialog is dismissed before onAgree, so the listener's callback runs after this
        // dialog is gone.
        agreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onAgree();
            }
        });
        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog is dismissed first so that the exit confirmation replaces it instead
                // of stacking on top.
                dismiss();
                showExitConfirm();
            }
        });
    }

    /**
     * 隐私合规弹窗回调
     */
    public interface PrivacyDialogListener {

        /**
         * Called after consent has been stored and the SDKs initialized, from either the agree
         * button or the confirmation's accept button.
         */
        void onConfirm();

    }

}
