package com.engine;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

// The engine's activity: lays out the game view, shows it and starts the kernel.
public class EngineActive extends WDKernel
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		mLayout = new RelativeLayout(this);
		mGLView = new View(this);
		// the game view hands each touch to the engine
		mGLView.setOnTouchListener((v, e) ->
		{
			int i = e.getActionIndex();
			nativeSendEvent(new EngineEvent(e.getActionMasked(), e.getPointerId(i), e.getX(i), e.getY(i)));
			return true;
		});
		mLayout.addView(mGLView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		setContentView(mLayout);

		Init();
	}
}
