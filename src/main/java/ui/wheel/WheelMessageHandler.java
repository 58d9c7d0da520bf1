/*
 * Dispatches three message codes posted to this handler to a WheelView: redraw it, continue a
 * fling scroll, or call onItemSelected. Any other code is ignored.
 */
package ui.wheel;

import android.os.Handler;
import android.os.Message;

import com.contrarywind.view.WheelView;

/**
 * 用于处理WheelView的消息
 */
public final class WheelMessageHandler extends Handler {
    public final static int MSG_INVALIDATE = 1000;
    public final static int MSG_FLING = 2000;
    public final static int MSG_SCROLL_END = 3000;

    private final WheelView wheelView;

    /**
     * Handler's no-argument constructor binds to the calling thread's Looper, so this must be
     * created on a thread that has one.
     */
    public WheelMessageHandler(WheelView wheelview) {
        this.wheelView = wheelview;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case MSG_INVALIDATE:
                wheelView.invalidate();
                break;

            case MSG_FLING:
                wheelView.smoothScroll(WheelView.ACTION.FLING);
                break;

            case MSG_SCROLL_END:
                wheelView.onItemSelected();
                break;
        }
    }
}
