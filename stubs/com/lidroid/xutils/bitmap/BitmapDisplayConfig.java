// Stand-in for xUtils' BitmapDisplayConfig (com.lidroid.xutils, not on Maven Central): how an
// image is shown while it loads.
package com.lidroid.xutils.bitmap;

public class BitmapDisplayConfig {
    public int loadingImage;
}
