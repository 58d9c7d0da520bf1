// Stand-in for ZrcListView's SimpleHeader (zrc.widget, not on Maven Central): the refresh header's
// colours.
package zrc.widget;

import android.content.Context;

public class SimpleHeader implements Headable {
    private int mTextColor;
    private int mCircleColor;

    public SimpleHeader(Context context) {
    }

    public void setTextColor(int color) {
        mTextColor = color;
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }
}
