/*
 * Wraps AsyncTask so an optional callback learns whether the task ran to completion or was
 * cancelled. Subclasses must override doInBackground.
 */
package com.syviza.libeasinote.util;

import android.os.AsyncTask;

public class ListenableTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public interface Callback2 {
         void onFinished(boolean cancelled);
    }
	
	protected Callback2 callback;
	protected boolean cancelled;

	public ListenableTask(Callback2 callback) {
		this.callback = callback;
	}

	private void notifyFinished(boolean cancelled) {
		if (callback != null) {
			callback.onFinished(cancelled);
		}
	}
	
	@Override
	protected Result doInBackground(Params... params) {
		// Reached only when a subclass did not override this method, which fails the task.
		throw new AbstractMethodError();
	}

	@Override
	protected void onCancelled(Result result) {
		// AsyncTask's default onCancelled(Result) calls onCancelled(), so cancellation still
		// reports true through the override below.
		super.onCancelled(result);
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		notifyFinished(false);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		notifyFinished(true);
	}
}
