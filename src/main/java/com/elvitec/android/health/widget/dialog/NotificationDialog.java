/*
 * Shows a prompt asking the user to allow notifications, built on flyco's BaseAlertDialog with a
 * width scale of 0.85 and a bounce-from-top entry animation. onCreateView inflates the layout and
 * finds the three action views; setUiBeforShow uses those views to set the allow label and wire
 * the clicks, so it depends on onCreateView having run. Allowing stores "1" under
 * IS_ALLOW_NOTIFICATION and calls the optional AllowListener, refusing stores the current time in
 * milliseconds under LAST_REFUSED_POPUP_TIME, and closing only dismisses.
 */
package com.elvitec.android.health.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.KYunHealthApplication;
import com.flyco.animation.BounceEnter.BounceTopEnter;

/**
 * 消息栏通知
 */
public class NotificationDialog extends com.flyco.dialog.widget.internal.BaseAlertDialog<NotificationDialog> {
    private Context context;

    private TextView okView;
    private ImageView closeView;
    private TextView refuseView;

    private AllowListener listener;
    /**
     * Default allow label; setAllowText keeps it when given null or an empty string.
     */
    private String allowText = "允许";

    public NotificationDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NotificationDialog(Context context, AllowListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public NotificationDialog setAllowText(String string) {
        if (!TextUtils.isEmpty(string)) {
            allowText = string;
        }
        return this;
    }

    @Override
    public View onCreateView() {
        widthScale(0.85f);
        showAnim(new BounceTopEnter());

        // Back presses and outside touches are both disabled, so the dialog closes only through
        // its allow, close or refuse views.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        View view = View.inflate(context, com.elvitec.android.health.R.layout.layout_dialog_notification, null);

        okView = (TextView) view.findViewById(com.elvitec.android.health.R.id.tv_notification_ok);
        closeView = (ImageView) view.findViewById(com.elvitec.android.health.R.id.tv_notification_cancel);
        refuseView = (TextView) view.findViewById(com.elvitec.android.health.R.id.tv_notification_refused);

        return view;
    }

    @Override
    public void setUiBeforShow() {
            // Applied here rather than in onCreateView so a label set through setAllowText after
            // construction is used.
            okView.setText(allowText);

        okView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();

                KYunHealthApplication.getInstance().putStringValue("IS_ALLOW_NOTIFICATION", "1");
                if (listener != null) {
                    listener.onAllowed();
                }
            }
        });

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
            }
        });

        refuseView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();

                KYunHealthApplication.getInstance().putStringValue("LAST_REFUSED_POPUP_TIME",
                        String.valueOf(System.currentTimeMillis()));
            }
        });
    }

    /**
     * Called only from the allow action, after the dialog is dismissed and the flag is stored.
     */
    public interface AllowListener {
        void onAllowed();
    }
}
