/*
 * Shows a themed confirm/cancel alert whose title, button texts, visibility, title gravity, bold
 * buttons and delete icon can be configured before or after its views exist. Each setter stores
 * its value and, once onCreate has looked up the views, also applies it to them; before that it
 * only records it. onCreate then replays the stored values through the same setters, so
 * configuration made before show() takes effect. Clicks on the confirm, cancel and delete views
 * are routed by view ID to the matching ButtonClickListener; onClick itself never dismisses the
 * dialog.
 */
package com.elvitec.android.health.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvitec.android.health.R;

public class CustomAlertDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = CustomAlertDialog.class.getSimpleName();

    private Context context;
    private Button confirmButton, cancelButton;
    private String confirmText, cancelText;
    private View divider;
    private TextView titleView;
    private ImageView iconView;

    private String title;
    private boolean titleVisible;
    /**
     * The *Set flags record whether a visibility was chosen explicitly, so onCreate overrides the
     * layout's default visibility only in that case.
     */
    private boolean titleVisibleSet;
    private boolean cancelVisible;
    private boolean cancelVisibleSet;
    private ImageView deleteView;
    private boolean deleteVisible;
    private boolean boldButtons;
    /**
     * Zero means unset and is skipped in onCreate; -1 is mapped to Gravity.CENTER by setGravity.
     */
    private int gravity;

    private ButtonClickListener confirmListener;
    private ButtonClickListener cancelListener;
    private ButtonClickListener deleteListener;

    public CustomAlertDialog(Context context) {
        super(context, R.style.alert_dialog);

        this.context = context;
    }

    public String getCancelText() {
        return cancelText;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCancelVisible() {
        return cancelVisible;
    }

    public boolean isTitleVisible() {
        return titleVisible;
    }

    public CustomAlertDialog setCancelListener(ButtonClickListener cancelListener) {
        this.cancelListener = cancelListener;
        return this;
    }

    public CustomAlertDialog setCancelText(String cancelText) {
        this.cancelText = cancelText;
        // Once the views exist, a non-null cancel text also makes the cancel button visible;
        // before onCreate only the text is stored.
        if (cancelButton != null && cancelText != null) {
            setCancelVisible(true);
            cancelButton.setText(this.cancelText);
        }
        return this;
    }

    public CustomAlertDialog setConfirmListener(ButtonClickListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public CustomAlertDialog setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        if (confirmButton != null && confirmText != null) {
            confirmButton.setText(confirmText);
        }
        return this;
    }

    public CustomAlertDialog setTitle(String title) {
        this.title = title;
        // As with cancel text, a non-null title applied after onCreate also makes the title view
        // visible.
        if (titleView != null && title != null) {
            setTitleVisible(true);
            titleView.setText(this.title);
        }
        return this;
    }

    public CustomAlertDialog setGravity(int gravity) {
        this.gravity = gravity;
        if (titleView != null) {
            // -1 selects centred text; any other value goes to TextView.setGravity unchanged.
            titleView.setGravity(gravity == -1 ? Gravity.CENTER : gravity);
        }
        return this;
    }

    public CustomAlertDialog setDeleteListener(ButtonClickListener deleteListener) {
        // Registering a delete listener is what marks the delete icon to be shown; onCreate is the
        // only place that makes the icon visible.
        deleteVisible = true;
        this.deleteListener = deleteListener;
        return this;
    }

    public CustomAlertDialog setCancelVisible(boolean isShow) {
        cancelVisible = isShow;
        cancelVisibleSet = true;
        if (cancelButton != null) {
            cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
            // The divider between the buttons follows the cancel button's visibility, and showing
            // cancel switches the confirm button to the simple_confirm_button_background drawable.
            divider.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
            if (cancelVisible) {
                confirmButton.setBackgroundResource(R.drawable.simple_confirm_button_background);
            }
        }
        return this;
    }

    public CustomAlertDialog setTitleVisible(boolean isShow) {
        titleVisible = isShow;
        titleVisibleSet = true;
        if (titleView != null) {
            titleView.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    public CustomAlertDialog setBoldButtons() {
        boldButtons = true;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Matching on view IDs lets this one handler serve all three clickable views registered in
        // onCreate.
        if (v.getId() == R.id.cancel_button) {
            if (cancelListener != null) {
                cancelListener.onButtonClick(this);
            }
        } else if (v.getId() == R.id.confirm_button) {
            if (confirmListener != null) {
                confirmListener.onButtonClick(this);
            }
        } else if (v.getId() == R.id.imgView_kyun_alert_dialog_delete)
            if (deleteListener != null) {
                deleteListener.onButtonClick(this);
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kyun_alert_dialog);

        iconView = (ImageView) findViewById(R.id.imgView_kyun_alert_dialog);
        titleView = (TextView) findViewById(R.id.tv_kyun_alert_dialog_title);

        confirmButton = (Button) findViewById(R.id.confirm_button);
        cancelButton = (Button) findViewById(R.id.cancel_button);
        divider = findViewById(R.id.cancel_confirm_divider);

        deleteView = (ImageView) findViewById(R.id.imgView_kyun_alert_dialog_delete);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        deleteView.setOnClickListener(this);
        // The flags are copied first because setTitle and setCancelText below call
        // setTitleVisible(true) and setCancelVisible(true) for non-null text. Example:
        // setTitle("A") then setTitleVisible(false) before show leaves the title hidden, because
        // the saved false is reapplied afterwards.
        boolean showTitle = titleVisible, showCancel = cancelVisible;
        boolean titleSet = titleVisibleSet, cancelSet = cancelVisibleSet;
        setTitle(title);
        setCancelText(cancelText);
        setConfirmText(confirmText);
        // Gravity 0 is treated as never set, leaving the layout's own title gravity.
        if (gravity != 0) {
            setGravity(gravity);
        }
        if (titleSet) {
            setTitleVisible(showTitle);
        }
        if (cancelSet) {
            setCancelVisible(showCancel);
        }


        if (deleteVisible && deleteView != null) {
            deleteView.setVisibility(View.VISIBLE);
        }

        // setFakeBoldText thickens the glyph stroke on each button's Paint instead of switching to
        // a bold typeface.
        if (boldButtons) {
            if (cancelButton != null) {
                cancelButton.getPaint().setFakeBoldText(true);
            }
            if (confirmButton != null) {
                confirmButton.getPaint().setFakeBoldText(true);
            }
        }
    }

    /**
     * Callback for the confirm, cancel and delete clicks; it receives the dialog whose view was
     * clicked.
     */
    public interface ButtonClickListener {
        void onButtonClick(CustomAlertDialog dialog);
    }
}
