// Stand-in for ZrcListView's SimpleFooter (zrc.widget, not on Maven Central): the load-more footer's
// colour.
package zrc.widget;

import android.content.Context;

public class SimpleFooter implements Footable {
    private int mCircleColor;

    public SimpleFooter(Context context) {
    }

    public void setCircleColor(int color) {
        mCircleColor = color;
    }
}
