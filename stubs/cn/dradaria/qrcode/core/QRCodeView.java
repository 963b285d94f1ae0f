// Stand-in for the maker's QR scanner library: QRCodeView, the camera scan view; no camera here, a run hands it the decoded text.
package cn.dradaria.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A black panel where the camera preview would be. Between startSpotAndShowRect() and
 * stopCamera() it is "spotting": a text given to onScanResult then goes to the delegate, as a
 * decoded frame would.
 */
public abstract class QRCodeView extends FrameLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate mDelegate;
    private boolean mSpotting;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * No camera to open.
     */
    public void startCamera() {
    }

    public void startSpotAndShowRect() {
        mSpotting = true;
    }

    public void stopCamera() {
        mSpotting = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * What the camera would deliver after decoding a QR code showing result.
     *
     * @return true if the view was spotting and passed result to its delegate
     */
    public boolean onScanResult(String result) {
        if (!mSpotting || mDelegate == null) {
            return false;
        }
        mDelegate.onScanQRCodeSuccess(result);
        return true;
    }
}
