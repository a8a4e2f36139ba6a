package com.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

public class EngineTest extends AppTest
{
	// The engine asks for a text bitmap; the pixels land in its buffer where the alignment puts the text
	@Test
	public void TextBitmap()
	{
		byte[] left = Draw(1);
		byte[] right = Draw(2);
		assertEquals("bitmap|200|40|32000", EngineCalls().get(EngineCalls().size() - 1));
		assertTrue(Ink(left, 0, 60) > 0 && Ink(left, 140, 200) == 0);
		assertTrue(Ink(right, 140, 200) > 0 && Ink(right, 0, 60) == 0);
	}

	private byte[] Draw(int halignment)
	{
		byte[] data = new byte[200 * 40 * 4];
		main.createTextBitmapShadowStroke(data, "Hi", 30, true, 200, 40, false, halignment, 3, 0, 0, 0, 0);
		return data;
	}

	// the alpha of the columns from..to
	private static int Ink(byte[] data, int from, int to)
	{
		int ink = 0;
		for (int i = 3; i < data.length; i += 4)
		{
			int x = i / 4 % 200;
			ink += x >= from && x < to ? data[i] & 0xff : 0;
		}
		return ink;
	}

	// A touch on the game view reaches the engine
	@Test
	public void Touch()
	{
		main.mGLView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		assertEquals("event|0|0|10|20", EngineCalls().get(EngineCalls().size() - 1));
	}
}
