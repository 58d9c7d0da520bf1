// Stand-in for the Easemob chat UI demo's AlertDialog screen (not on Maven Central; the app keeps
// the demo under its own package): shows the message from the "msg" extra with OK (RESULT_OK) and,
// when "cancel" is set, Cancel (RESULT_CANCELED).
package com.elvitec.android.health.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AlertDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(this);
        message.setText(getIntent().getStringExtra("msg"));
        layout.addView(message);
        Button ok = new Button(this);
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(v -> {
            setResult(RESULT_OK, getIntent());
            finish();
        });
        layout.addView(ok);
        if (getIntent().getBooleanExtra("cancel", false)) {
            Button cancel = new Button(this);
            cancel.setText(android.R.string.cancel);
            cancel.setOnClickListener(v -> {
                setResult(RESULT_CANCELED);
                finish();
            });
            layout.addView(cancel);
        }
        setContentView(layout);
    }
}
