/*
 * Base for stoppable Runnable workers: stopThread interrupts the stored thread if one is set and
 * raises the stopThread flag that subclasses can read; the priority defaults to normal.
 */
package br.com.belnolia.threads.utils;

public abstract class ThreadCID implements Runnable {
	protected boolean stopThread = false;
	protected String name = null;
    protected Thread thread;

    public void stopThread(){
        if (thread != null) {
            thread.interrupt();
        }
        stopThread = true;
    }

    public String getName() {
	    return name;
    }

	public int getPriority() {
        return Thread.NORM_PRIORITY;
    }

}
