// Stand-in for BGAQRCode's QRCodeView (cn.bingoogolapple:bga-qrcode, not on Maven Central). The
// camera is a device that is not played here: no preview frames are scanned. A picture file is
// decoded by the subclass (with zxing core) and the result goes to the delegate on the main thread.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    protected Delegate mDelegate;
    protected boolean mSpotAble;
    protected boolean mFlashlightOn;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    public void startCamera() {
    }

    public void stopCamera() {
        mSpotAble = false;
        closeFlashlight();
    }

    public void showScanRect() {
    }

    public void startSpotAndShowRect() {
        mSpotAble = true;
        showScanRect();
    }

    public void openFlashlight() {
        mFlashlightOn = true;
    }

    public void closeFlashlight() {
        mFlashlightOn = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    protected abstract String processBitmapData(String picturePath);

    public void decodeQRCode(final String picturePath) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = processBitmapData(picturePath);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDelegate != null) {
                            mDelegate.onScanQRCodeSuccess(result);
                        }
                    }
                });
            }
        }).start();
    }
}
