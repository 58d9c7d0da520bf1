/*
 * A confirm dialog whose setters both record their value and, once onCreate has found the views,
 * apply it at once, so callers may configure the dialog before or after show(). onCreate replays
 * the recorded values through the same setters in a fixed order and ends with the cancel button's
 * visibility. Clicks arrive through onClick, which tells the two buttons apart by view id.
 */
package com.elvitec.android.health.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvitec.android.health.R;

/**
 * 确认对话框: 标题、内容、取消与确定按钮。
 * 设置项在 show() 之前保存在字段中, onCreate 时应用到控件上; 按钮不自动关闭对话框, 由监听器调用 dismiss()。
 * 没有设置取消按钮的文字或监听器时, 只显示确定按钮。
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private TextView titleView;
    private TextView messageView;
    private Button cancelButton;
    private Button confirmButton;

    private CharSequence title;
    private CharSequence message;
    private CharSequence cancelText;
    private CharSequence confirmText;
    /**
     * Starts false. setCancelText and setCancelListener turn it on, and setCancelVisible or
     * setButtonsVisible can turn it back off.
     */
    private boolean cancelVisible;
    /**
     * Boxed so that null means no gravity was requested and the layout's own gravity stays.
     */
    private Integer messageGravity;

    private ConfirmDialogListener confirmListener;
    private ConfirmDialogListener cancelListener;

    public ConfirmDialog(Context context) {
        super(context, R.style.alert_dialog);
    }

    /** 旧页面的写法: 第二个参数是对话框类型, 不影响显示。 */
    public ConfirmDialog(Context context, int type) {
        this(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            // An empty or null title hides the title view instead of leaving a blank row.
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    public ConfirmDialog setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
        return this;
    }

    public ConfirmDialog setMessageGravity(int gravity) {
        this.messageGravity = gravity;
        if (messageView != null) {
            messageView.setGravity(gravity);
        }
        return this;
    }

    public ConfirmDialog setConfirmText(CharSequence confirmText) {
        this.confirmText = confirmText;
        // A null text leaves the layout's default label in place.
        if (confirmButton != null && confirmText != null) {
            confirmButton.setText(confirmText);
        }
        return this;
    }

    public ConfirmDialog setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        // Visibility is switched on even for null text, so setCancelText(null) still shows the
        // cancel button with its default label.
        setCancelVisible(true);
        if (cancelButton != null && cancelText != null) {
            cancelButton.setText(cancelText);
        }
        return this;
    }

    public ConfirmDialog setCancelVisible(boolean visible) {
        this.cancelVisible = visible;
        if (cancelButton != null) {
            cancelButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public ConfirmDialog setConfirmListener(ConfirmDialogListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public ConfirmDialog setCancelListener(ConfirmDialogListener listener) {
        this.cancelListener = listener;
        // Call order matters: setCancelVisible(false) after this call hides the button again even
        // though a listener is set.
        setCancelVisible(true);
        return this;
    }

    /** 旧页面的写法: 按钮点击交给 View.OnClickListener。 */
    public ConfirmDialog setButtonsVisible(boolean visible) {
        // Only the cancel button is toggled; the confirm button stays visible.
        return setCancelVisible(visible);
    }

    public ConfirmDialog setConfirmListener(final View.OnClickListener listener) {
        return setConfirmListener(new ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                // The old-style listener receives the confirm button rather than the dialog; the
                // field is set by then, because click handling is attached only in onCreate.
                listener.onClick(confirmButton);
            }
        });
    }

    public ConfirmDialog setCancelListener(final View.OnClickListener listener) {
        return setCancelListener(new ConfirmDialogListener() {
            @Override
            public void onClick(ConfirmDialog dialog) {
                listener.onClick(cancelButton);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_confirm_dialog);
        titleView = findViewById(R.id.tv_confirm_dialog_title);
        messageView = findViewById(R.id.tv_confirm_dialog_message);
        cancelButton = findViewById(R.id.btn_confirm_dialog_cancel);
        confirmButton = findViewById(R.id.btn_confirm_dialog_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // Replaying through the setters works here because the view fields are now set, so each
        // setter takes its view branch.
        setTitle(title);
        setMessage(message);
        if (messageGravity != null) {
            setMessageGravity(messageGravity);
        }
        setConfirmText(confirmText);
        // Set directly rather than through setCancelText, which would force the button visible and
        // override an earlier setCancelVisible(false).
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        // Applied last so that the latest visibility choice wins over the text and listener calls.
        setCancelVisible(cancelVisible);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm_dialog_confirm) {
            if (confirmListener != null) {
                // The confirm listener must dismiss the dialog itself; with no listener a confirm
                // click does nothing.
                confirmListener.onClick(this);
            }
        } else if (v.getId() == R.id.btn_confirm_dialog_cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(this);
            } else {
                // Without a cancel listener, a cancel click simply closes the dialog.
                dismiss();
            }
        }
    }

    /**
     * Receives the dialog so the handler can call dismiss() on it.
     */
    public interface ConfirmDialogListener {
        void onClick(ConfirmDialog dialog);
    }
}
