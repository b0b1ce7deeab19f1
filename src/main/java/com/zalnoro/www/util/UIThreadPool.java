/*
 * Runs background tasks one at a time through a lazily created singleton executor. Tasks wait in a
 * queue that holds up to ten. When that queue is full and the worker is busy, the task's exception
 * callback runs instead of the task.
 */
package com.zalnoro.www.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UIThreadPool {

    public interface UIThreadPoolRunable extends Runnable {
        public void exception();
    }

    private static UIThreadPool pool = null;

    private ThreadPoolExecutor threadPool = null;
    private String threadName = "thread";
    private BlockingQueue<Runnable> workQueue = null;
    private RejectedExecutionHandler handler = null;
    private ThreadFactory factory = null;

    private UIThreadPool() {
        handler = new RejectedExecutionHandler() {

            @Override
            public void rejectedExecution(Runnable r,
                                          ThreadPoolExecutor executor) {
                // The cast holds for tasks added through addTask, which only accepts
                // UIThreadPoolRunable.
                UIThreadPoolRunable runable = ((UIThreadPoolRunable) r);
                runable.exception();
                threadPool.remove(r);
            }
        };
        factory = new ThreadFactory() {

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, threadName);
            }
        };
        workQueue = new ArrayBlockingQueue<Runnable>(10);
        // Core size 0 and maximum 1 mean every task is queued and one worker thread runs them in
        // order. That thread exits after 10 idle seconds and is created again for the next task.
        threadPool = new ThreadPoolExecutor(0, 1, 10, TimeUnit.SECONDS,
                workQueue, factory, handler);
    }

    public static UIThreadPool getInstance() {
        if (pool == null) {
            synchronized (UIThreadPool.class) {
                if (pool == null) {
                    pool = new UIThreadPool();
                }
            }
        }
        return pool;
    }

    public void addTask(UIThreadPoolRunable runnable) {
        threadPool.execute(runnable);
    }

    public void removeTask(UIThreadPoolRunable runnable) {
        // Removes only a task still waiting in the queue; a task that is already running keeps
        // going.
        threadPool.remove(runnable);
    }

    public void purge() {
        threadPool.purge();
    }
}
