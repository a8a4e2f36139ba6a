package com.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.nio.ByteBuffer;

// Draws text into a bitmap for the engine and hands the pixels to it.
public class Cocos2dxBitmap
{
	// halignment: 1 left, 2 right, 3 center; valignment: 1 top, 2 bottom, 3 center
	static final int ALIGN_RIGHT = 2;
	static final int ALIGN_BOTTOM = 2;
	static final int ALIGN_CENTER = 3;

	private static Context sContext;

	public static void setContext(Context context)
	{
		sContext = context;
	}

	// draws white text (lines split at '\n') in nWidth x nHeight and writes it into data as RGBA, row by row
	public static void createTextBitmapShadowStroke(byte[] data, String text, int fontHeight, boolean isBold, int nWidth, int nHeight,
			boolean shadow, int halignment, int valignment, int shadowColor, float strokeSize, int shadowradius, int strokeColor)
	{
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(fontHeight);
		paint.setTypeface(Typeface.create(Typeface.DEFAULT, isBold ? Typeface.BOLD : Typeface.NORMAL));
		if (shadow)
		{
			// the shadow falls one pixel right and down
			paint.setShadowLayer(Math.max(shadowradius, 1), 1, 1, shadowColor);
		}
		Paint stroke = new Paint(paint);
		stroke.setStyle(Paint.Style.STROKE);
		stroke.setStrokeWidth(strokeSize);
		stroke.setColor(strokeColor);

		String[] lines = text.split("\n");
		Paint.FontMetricsInt fm = paint.getFontMetricsInt();
		int lineHeight = fm.bottom - fm.top;
		int space = nHeight - lineHeight * lines.length;
		float y = (valignment == ALIGN_BOTTOM ? space : valignment == ALIGN_CENTER ? space / 2 : 0) - fm.top;

		Bitmap bitmap = Bitmap.createBitmap(nWidth, nHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		for (String line : lines)
		{
			float room = nWidth - paint.measureText(line);
			float x = halignment == ALIGN_RIGHT ? room : halignment == ALIGN_CENTER ? room / 2 : 0;
			if (strokeSize > 0)
			{
				canvas.drawText(line, x, y, stroke);
			}
			canvas.drawText(line, x, y, paint);
			y += lineHeight;
		}
		bitmap.copyPixelsToBuffer(ByteBuffer.wrap(data));
		bitmap.recycle();

		((WDKernel) sContext).nativeInitBitmapDC(nWidth, nHeight, data);
	}
}
