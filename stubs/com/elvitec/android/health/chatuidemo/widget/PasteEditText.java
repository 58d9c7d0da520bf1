// Stand-in for the Easemob chat UI demo's PasteEditText (not on Maven Central; the app keeps the
// demo under its own package): the message input.
package com.elvitec.android.health.chatuidemo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PasteEditText extends EditText {

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
