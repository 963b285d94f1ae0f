/*
 * Holds one decoded drawable bitmap with its pixel size, a paint, and translation and rotation
 * values, all exposed as public fields.
 */
package cn.dradaria.flycow.ui.anim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

public class SourceImage {
	public Paint mPaint = new Paint();
	public Bitmap mBitmap; // 保存本张图片的具体数据

	public int mWidth; // 记录image的宽度
	public int mHeight; // 记录image的高度

	public float mTransOffset; // 距离坐标原点的位移量
	public float mRotateAngle; // 单张图片角度

	public void addImageResource(Context context, int imageID) // id单张图片的资源ID
	{
		// The size is read straight after decoding, so a resource that fails to decode throws
		// here.
		mBitmap = BitmapFactory.decodeResource(context.getResources(), imageID); // 解析单张图片
		mWidth = mBitmap.getWidth();
		mHeight = mBitmap.getHeight();
	}
}
