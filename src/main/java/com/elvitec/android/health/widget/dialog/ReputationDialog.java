/*
 * Presents three tappable rows in a themed dialog and reports which one was picked. Each row has
 * its own optional ReputationListener set through chained setters; the fields are read only at
 * click time, so they may be set before or after showing. onCreate inflates the layout and
 * registers the dialog as click handler for all three rows, and onClick picks the listener by view
 * ID, ignoring rows without one. Nothing here dismisses the dialog, so a listener that should
 * close it must call dismiss on the dialog it receives.
 */
package com.elvitec.android.health.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.elvitec.android.health.R;

/**
 * 声誉选择
 */
public class ReputationDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = ReputationDialog.class.getSimpleName();

    private Context context;

    private LinearLayout giveGoodLayout;
    private LinearLayout sayLayout;
    private LinearLayout notGiveGoodLayout;

    private ReputationListener giveGoodListener;
    private ReputationListener sayListener;
    private ReputationListener notGiveGoodListener;

    public ReputationDialog(Context context) {
        super(context, R.style.alert_dialog);

        this.context = context;
    }

    public ReputationDialog setGiveGoodListener(ReputationListener listener) {
        this.giveGoodListener = listener;
        return this;
    }

    public ReputationDialog setNotGiveGoodListener(ReputationListener listener) {
        this.notGiveGoodListener = listener;
        return this;
    }

    public ReputationDialog setSayListener(ReputationListener listener) {
        this.sayListener = listener;
        return this;
    }

    /**
     * Clicks arrive only after onCreate has registered this handler on the rows, and a row with no
     * listener is silently ignored.
     */
    @Override public void onClick(View v) {
        if (v.getId() == R.id.ll_give_good) {
            if (giveGoodListener != null) {
                giveGoodListener.onSelected(this);
            }
        } else if (v.getId() == R.id.ll_say) {
            if (sayListener != null) {
                sayListener.onSelected(this);
            }
        } else if (v.getId() == R.id.ll_not_give_good) {
            if (notGiveGoodListener != null) {
                notGiveGoodListener.onSelected(this);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kyun_good_reputation);

        this.giveGoodLayout = (LinearLayout) findViewById(R.id.ll_give_good);
        this.sayLayout = (LinearLayout) findViewById(R.id.ll_say);
        this.notGiveGoodLayout = (LinearLayout) findViewById(R.id.ll_not_give_good);

        // All three rows share this handler, which tells them apart by ID.
        this.giveGoodLayout.setOnClickListener(this);
        this.sayLayout.setOnClickListener(this);
        this.notGiveGoodLayout.setOnClickListener(this);
    }

    /**
     * Receives the dialog whose row was tapped.
     */
    public interface ReputationListener {
        void onSelected(ReputationDialog dialog);
    }
}
