// Stand-in for the maker's QR scanner library: ZXingView, the zxing-decoding QRCodeView; see QRCodeView.
package cn.dradaria.qrcode.zxing;

import android.content.Context;
import android.util.AttributeSet;

import cn.dradaria.qrcode.core.QRCodeView;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
