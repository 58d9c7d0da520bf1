// Stand-in for the photo picker's ImageLoader (com.image.loader, not on Maven Central): shows an
// image file in an ImageView, handing the loading on to Glide.
package com.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

public class ImageLoader {
    private final Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void configure() {
    }

    public void display(ImageView imageView, String path) {
        Glide.with(context).load(new File(path)).into(imageView);
    }
}
