// Stand-in for the Easemob chat UI demo's full-size image screen (not on Maven Central; the app
// keeps the demo under its own package): shows the picture named by the "remotepath" extra.
package com.elvitec.android.health.chatuidemo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class ShowBigImage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setOnClickListener(v -> finish());
        setContentView(image);
        Glide.with(this).load(getIntent().getStringExtra("remotepath")).into(image);
    }
}
