package br.com.belnolia.threads;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Cria as threads de segundo plano como daemon, para não segurarem o fim do programa.
 */
public class DaemonThreadFactory implements ThreadFactory {

	private final ThreadFactory factory = Executors.defaultThreadFactory();

	@Override
	public Thread newThread(Runnable r) {
		// The default factory still supplies name, group and priority; only the daemon flag
		// changes.
		Thread t = factory.newThread(r);
		t.setDaemon(true);
		return t;
	}
}
