package com.google.android.gms.games;

// Stands in for Play Games v2 AnnotatedData: a loaded value (null when there is none).
public class AnnotatedData<T>
{
	private final T mData;

	AnnotatedData(T data)
	{
		mData = data;
	}

	public T get()
	{
		return mData;
	}
}
