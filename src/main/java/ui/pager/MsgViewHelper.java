package ui.pager;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.widget.MsgView;

public class MsgViewHelper {
    public static void setSize(MsgView msg, int size) {
        if (msg == null) return;
        // The cast needs a RelativeLayout parent; any other parent throws ClassCastException.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msg.getLayoutParams();
        lp.width = size;
        lp.height = size;
        msg.setLayoutParams(lp);
    }

    /**
     * Zero or negative shows a dot without text, 1 to 9 a square badge, 10 to 99 a widening badge,
     * 100 and up "99+".
     */
    public static void setMessageCount(MsgView msg, int current) {
        if (msg == null) return;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msg.getLayoutParams();
        DisplayMetrics dm = msg.getResources().getDisplayMetrics();
        msg.setVisibility(View.VISIBLE);
        if (current <= 0) {
            msg.setStrokeWidth(0);
            msg.setText("");
            // At density 2.0 this is 10 px square.
            lp.width = (int) (5 * dm.density);
            lp.height = (int) (5 * dm.density);
            msg.setLayoutParams(lp);
        } else {
            // At density 2.0 the badge is 36 px high; single digits are also 36 px wide.
            lp.height = (int) (18 * dm.density);
            if (current > 0 && current < 10) {
                lp.width = (int) (18 * dm.density);
                msg.setText(current + "");

            } else if (current > 9 && current < 100) {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Side padding is set only in the wrap-content branches.
                msg.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msg.setText(current + "");
            } else {
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                msg.setPadding((int) (6 * dm.density), 0, (int) (6 * dm.density), 0);
                msg.setText("99+");
            }
            msg.setLayoutParams(lp);
        }
    }
}
