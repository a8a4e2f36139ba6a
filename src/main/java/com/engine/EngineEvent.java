package com.engine;

// A touch for the engine (MotionEvent action, pointer id, position); the native side reads the fields.
public class EngineEvent
{
	public int action;
	public int id;
	public float x;
	public float y;

	public EngineEvent(int action, int id, float x, float y)
	{
		this.action = action;
		this.id = id;
		this.x = x;
		this.y = y;
	}
}
