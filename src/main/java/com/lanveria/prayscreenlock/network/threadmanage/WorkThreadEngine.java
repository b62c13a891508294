/*
 * Works the same way as ServerRequestEngine: submit hands each task to a cached pool, and a pool
 * thread forwards it to an ExecutorFactory executor with 5 core threads and a maximum of 128.
 */
package com.lanveria.prayscreenlock.network.threadmanage;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class WorkThreadEngine {
	private static final int CORE_POOL_SIZE = 5;
    private static final int MAXIMUM_POOL_SIZE = 128;

    private final Executor taskDistributor;
    private final Executor networkExecutor;
    /**
     * Bound to the main looper, so anything posted through this handler runs on the main thread,
     * whichever thread built the engine.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public WorkThreadEngine()
    {
        this.taskDistributor = Executors.newCachedThreadPool();
        this.networkExecutor = ExecutorFactory.createExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 4);
    }
    public void submit(final Runnable task)
    {
        this.taskDistributor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                WorkThreadEngine.this.networkExecutor.execute(task);
            }
        });
    }
}
