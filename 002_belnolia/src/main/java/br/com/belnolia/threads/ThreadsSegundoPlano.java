package br.com.belnolia.threads;

import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ThreadsSegundoPlano {
	public static final Logger LOGGER = Logger.getLogger(ThreadsSegundoPlano.class);
	/**
	 * The queue has no bound, so the pool never grows past its 5 core threads and the limit of 30
	 * is never reached.
	 */
	private static final LinkedBlockingQueue<Runnable> QUEUE = new LinkedBlockingQueue<>();
	
	
	public static void execute(Runnable t) {
		executor.execute(t);
	}
	
	public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 30, 0L, TimeUnit.SECONDS, QUEUE, new DaemonThreadFactory()){
		// Kept per worker thread, so concurrent tasks each log their own name.
		private final ThreadLocal<String> taskName = new ThreadLocal<String>();
		
		@Override
		protected void beforeExecute(Thread t, Runnable task) {
			// Tasks given to submit are wrapped in a FutureTask, so this records the wrapper's
			// class name rather than the task's; execute passes the task itself.
			taskName.set(task.getClass().getSimpleName());
		}
		
		@Override
		public Future<?> submit(Runnable task) {
			return super.submit(task);
		}
		
		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
	        // With submit, exceptions are captured in the Future, so t is usually null and they go
	        // unlogged; execute hands them here.
	        if (t != null) {	        	
	        	LOGGER.error("ERRO ao executar runnable: "+taskName.get(), t);
	        }
	    }
			
	};

}
