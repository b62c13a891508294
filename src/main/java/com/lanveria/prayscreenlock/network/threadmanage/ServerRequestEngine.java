/*
 * Runs each submitted task in two hops. A cached-pool thread takes the task and at once passes it
 * to a second executor that ExecutorFactory builds with 5 core threads, a maximum of 128 and the
 * argument 4.
 */
package com.lanveria.prayscreenlock.network.threadmanage;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ServerRequestEngine
{
	   private static final int CORE_POOL_SIZE = 5;
	    private static final int MAXIMUM_POOL_SIZE = 128;

	    private final Executor taskDistributor;
	    private final Executor networkExecutor;

	    public ServerRequestEngine()
	    {
	        this.taskDistributor = Executors.newCachedThreadPool();
	        this.networkExecutor = ExecutorFactory.createExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 4);
	    }
	    /**
	     * The caller returns at once. The task reaches networkExecutor only when a cached-pool
	     * thread runs this wrapper, so two submissions may arrive there in either order.
	     */
	    public void submit(final Runnable task)
	    {
	        this.taskDistributor.execute(new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                ServerRequestEngine.this.networkExecutor.execute(task);
	            }
	        });
	    }
}
