/*
 * Runs Callable jobs on AsyncTask background threads and hands each result to a listener on the
 * main thread. A shared lock and flag let setPauseWork hold back jobs that have not begun their
 * call; they wake when the flag is cleared or a task is cancelled. Listeners come through a
 * Supplier, so if a soft supplier loses its listener, both the job and the callback are skipped.
 */
package com.syviza.commons.util.async;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

/**
 * 用 AsyncTask 执行 Callable 任务的集合。
 * <p>
 * 该对象会在内部持有开发者传入的对象的引用，并在完成任务后通过 Supplier 取得监听器回调之。
 */
public class AsyncTaskPool {
    /**
     * 任务监听器
     * 
     * @param <V>
     */
    public interface TaskListener<V> {
        /**
         * 完成任务之后调用的监听方法
         * 
         * @param obj
         */
        public void onTaskFinish(V obj);
    }

    /**
     * 暂停批量任务的处理
     * 
     * @param doing
     */
    public void setPauseWork(boolean doing) {
        // Waiters read mPauseWork under this same lock, so the flag is only touched while holding
        // it.
        synchronized (mPauseWorkLock) {
            mPauseWork = doing;
            if (!mPauseWork) {
                mPauseWorkLock.notifyAll();
            }
        }
    }

    public <V> void execute(Callable<V> callable, Supplier<TaskListener<V>> listenerSupplier) {
        CallableAsyncTask<V> task = new CallableAsyncTask<V>(listenerSupplier);
        task.execute(callable);
    }

    public <V> void execute(Callable<V> callable, TaskListener<V> listener) {
        // The listener is held strongly and stays reachable until the task finishes.
        Supplier<TaskListener<V>> supplier = new StrongSupplier<TaskListener<V>>(listener);
        CallableAsyncTask<V> task = new CallableAsyncTask<V>(supplier);
        task.execute(callable);
    }

    private class CallableAsyncTask<V> extends AsyncTask<Callable<V>, Void, V> {
        private Supplier<TaskListener<V>> supplier;

        public CallableAsyncTask(Supplier<TaskListener<V>> supplier) {
            this.supplier = supplier;
        }

        protected V doInBackground(Callable<V>[] params) {
            synchronized (mPauseWorkLock) {
                // The loop rechecks after each wake-up, so a task resumes only when pausing is off
                // or it has been cancelled. An interrupt just leads to another check.
                while (mPauseWork && !isCancelled()) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {

                    }
                }
            }
            if(supplier.get() == null) {
                return null;
            }
            Callable<V> callable = params[0];
            try {
                // A thrown exception is printed, and the listener receives null, the same as a job
                // that returns null.
                return callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled(V result) {
            super.onCancelled(result);
            synchronized (mPauseWorkLock) {
                mPauseWorkLock.notifyAll();
            }
        }

        protected void onPostExecute(V result) {
            TaskListener<V> listener = supplier.get();
            if (listener != null) {
                listener.onTaskFinish(result);
            }
            super.onPostExecute(result);
        }

    }

    // A lock object to control synchronization on
    // mPauseWork
    private final Object mPauseWorkLock = new Object();

    // A flag indicating whether we have to pause Executor
    private boolean mPauseWork = false;
}
