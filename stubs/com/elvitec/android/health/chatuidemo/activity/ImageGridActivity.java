// Stand-in for the Easemob chat UI demo's video picker (not on Maven Central; the app keeps the
// demo under its own package). Sending videos is part of the chat service that is not rebuilt:
// the screen closes without a choice (RESULT_CANCELED).
package com.elvitec.android.health.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;

public class ImageGridActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
