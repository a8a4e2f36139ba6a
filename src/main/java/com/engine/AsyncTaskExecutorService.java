package com.engine;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * AsyncTask on an executor: execute() runs doInBackground on a worker thread, then onPostExecute on
 * the main thread; after cancel() the main thread gets onCancelled instead.
 */
public abstract class AsyncTaskExecutorService<Params, Progress, Result>
{
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool();
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private Future<?> mFuture;
	private volatile boolean mCancelled = false;

	protected abstract Result doInBackground(Params params);

	protected abstract void onPostExecute(Result result);

	protected abstract void onCancelled();

	public void execute()
	{
		mFuture = sExecutor.submit(() -> {
			Result result = doInBackground(null);
			mMainHandler.post(() -> {
				if (!mCancelled)
					onPostExecute(result);
			});
		});
	}

	public void cancel()
	{
		mCancelled = true;
		mFuture.cancel(true);
		mMainHandler.post(this::onCancelled);
	}
}
