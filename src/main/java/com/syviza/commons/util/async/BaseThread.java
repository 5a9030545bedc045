/*
 * Thread base class that records itself as running when run starts. Callers can check whether it
 * is alive or ask it to stop by interrupting it.
 */
package com.syviza.commons.util.async;

import com.syviza.commons.util.log.LogUtils;

public abstract class BaseThread extends Thread {
	private static final String TAG = "BaseThread";

	/**
	 * 是否正在运行的标志。
	 */
	protected volatile boolean mIsRunning;

	/**
	 * 当前正在运行的 Thread。
	 */
	protected volatile Thread mCurrentThread;

	/**
	 * 是否在运行。
	 * 
	 * @return
	 */
	public boolean isRunning() {
		// False before run starts, after stopThread, or once the thread has ended.
		return mIsRunning && mCurrentThread != null && mCurrentThread.isAlive();
	};

	@Override
	public void run() {
		mIsRunning = true;
		mCurrentThread = Thread.currentThread();
	}

	/**
	 * 停止这个线程。这个方法会马上返回，线程不会立刻停止。这个方法调用 Thread.interrupt() 方法。
	 * 
	 */
	public void stopThread() {
		LogUtils.v(TAG, "stopThread");
		if (!mIsRunning) {
			return;
		}
		mIsRunning = false;
		if (mCurrentThread != null) {
			mCurrentThread.interrupt();
			// Clearing the reference makes isRunning false at once.
			mCurrentThread = null;
		}
	}
}
