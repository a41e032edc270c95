/*
 * Holds one scheduled pool of six threads that runs the periodic jobs. These are the daily card
 * cleanup and the ordered synchronisation when enabled, the add, remove and update user syncs, and
 * a date-time broadcast. All jobs are registered in the private constructor, so they start the
 * first time iniciarSchedules or getInstance creates the instance.
 */
package br.com.belnolia.threads;

import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.mdc4ip.EnviaDataHora;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.sincronizacao.ThreadAddUsuarios;
import br.com.belnolia.threads.sincronizacao.ThreadRemoveUsuarios;
import br.com.belnolia.threads.sincronizacao.ThreadUpUsuarios;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.utils.Properties;

import java.sql.SQLException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ScheduleThreads {
	
	private static Logger LOGGER = Logger.getLogger(ScheduleThreads.class);
	
	private final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(6);

	private static ScheduleThreads instance;

	private ScheduleThreads() {
		
		if(Properties.baixaCartoesSemAcesso()){
			LOGGER.info("ScheduleThreads ThreadBaixaCartoesSemAcessos HABILITADO");
			scheduler.scheduleWithFixedDelay(new ThreadBaixaCartoesSemAcessos(), 60, 50, TimeUnit.SECONDS);
		}
		
		// A database error while checking for offline configuration only skips the ordered
		// synchronisation; the other jobs are still scheduled.
		try {
			LocalAcessoDao dao = new LocalAcessoDao(); 
			if(dao.existeConfiguracaoLocalOffLine()){
				LOGGER.info("ScheduleThreads ThreadSincronizacaoOrdenada HABILITADO");
				scheduler.scheduleWithFixedDelay(new ThreadSincronizacaoOrdenada(), 60, 50, TimeUnit.SECONDS);
			}
		} catch (SQLException e) {
			LOGGER.error(e);
		}
		
		// These periods are unboxed when passed to scheduleWithFixedDelay, so each property must
		// yield a non-null value. With a fixed delay, each pause counts from the end of the
		// previous run.
		Integer timeAddCartao = Properties.getTempoSincronizacaoAddCartao();
		Integer timeExclusao = Properties.getTempoSincronizacaoRemoveCartao();
		Integer timeAlteraCartao = Properties.getTempoSincronizacaoUpdateCartao();
		
		scheduler.scheduleWithFixedDelay(new ThreadAddUsuarios(), 6, timeAddCartao, TimeUnit.SECONDS);

		scheduler.scheduleWithFixedDelay(new ThreadRemoveUsuarios(), 10, timeExclusao, TimeUnit.SECONDS);
		
		scheduler.scheduleWithFixedDelay(new ThreadUpUsuarios(), 8, timeAlteraCartao, TimeUnit.SECONDS);
		
		// Every 30 minutes, starting one minute after creation, queues a date-time send to each
		// access local that is currently online.
		scheduler.scheduleWithFixedDelay(new Runnable() {							
					@Override
					public void run() {
						for (LocalAcesso la : LocalAcessoOnLine.getInstance().getLocaisOnLine()) {
							LOGGER.trace("ENVIANDO DATA E HORA DE ROTINA.");
							new EnviaDataHora(la).sendByQueue();
						}
					}
				}, 1, 30, TimeUnit.MINUTES);		
	}

	public static void iniciarSchedules() {

		// Once the instance exists, repeat calls do nothing, so the jobs are scheduled only once.
		if (instance == null) {
			instance = new ScheduleThreads();
		}

	}

	public static ScheduleThreads getInstance() {
		if (instance == null) {
			iniciarSchedules();
		}

		return instance;
	}

	public ScheduledExecutorService getScheduler() {
		return scheduler;
	}
}
