package cn.dradaria.qrcode.core;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws QR codes as bitmaps.
 */
public class EncodingHandler {

    /**
     * @param text           the content to encode
     * @param widthAndHeight the bitmap's side in pixels
     * @param colorInverted  true while the display inverts colours (accessibility): the code is
     *                       then drawn white on black, so the screen shows it black on white
     * @return a square bitmap of the code with its quiet zone
     */
    public static Bitmap createQRCode(String text, int widthAndHeight, boolean colorInverted) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, widthAndHeight, widthAndHeight);
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int dark = colorInverted ? Color.WHITE : Color.BLACK;
        int light = colorInverted ? Color.BLACK : Color.WHITE;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? dark : light;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
