/*
 * Handles messages from access points not yet registered online. For each message it looks up the
 * sender IP in the database and, when found, registers the access point with LocalAcessoOnLine,
 * the registry ThreadMensagens checks before routing. checkTimer limits these lookups to one per
 * IP every TIME2NEXT_CHECK seconds, measured from the last-message time kept by LocalAcessoOnLine.
 * Messages arriving sooner are taken and dropped. A single static queue feeds the consumer loop in
 * run.
 */
package br.com.belnolia.threads;

import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.dao.utils.DaoException;
import br.com.belnolia.mensagens.MensagemRecebida;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.utils.FilaJob;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.threads.utils.ThreadCID;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class ThreadPlugOnPlay extends ThreadCID {

	private static final Logger LOGGER           = Logger.getLogger(ThreadPlugOnPlay.class);
	/**
	 * Seconds between database lookups for the same IP, read from Properties once per instance.
	 */
	private final int TIME2NEXT_CHECK            = Properties.getTempoChecarPlugOnPlay();
	/**
	 * Bounded to 30 waiting messages; addJob returns whatever FilaJob.addJob reports, so callers
	 * can see whether the message was accepted.
	 */
	private static final FilaJob<MensagemRecebida> QUEUEPLUGONPLAY = new FilaJob<>(new LinkedBlockingQueue<MensagemRecebida>(30));

	
	public ThreadPlugOnPlay() {
		name = "plugOnPlay";
	}

	public static boolean addJob(MensagemRecebida mr) {
		return QUEUEPLUGONPLAY.addJob(mr);
	}
	
	@Override
	public void run() {
		while(!stopThread)
		{
			MensagemRecebida msg = null;
			try {											
					msg = QUEUEPLUGONPLAY.take();
					trataMensagem(msg);
					
			} catch (InterruptedException e) {
				LOGGER.error(e.getMessage(), e);
			} finally {
				QUEUEPLUGONPLAY.finalProcess(msg);
			}
		}
	}
	
	

	private void trataMensagem(MensagemRecebida mensagem) {
		if(checkTimer(mensagem)){
			verificaLocalAcesso(mensagem);
		}		
	}

	private void verificaLocalAcesso(MensagemRecebida msg) {
		try {
			// A new DAO for each lookup; SQL and DAO failures are logged and the message is
			// dropped, so the next try needs a later message that passes the timer.
			LocalAcessoDao dao = new LocalAcessoDao();
			LocalAcesso local = dao.getLocalAcessoByIp(msg.getIp());
			if(local != null) {
				LOGGER.trace("Atualizando configuracoes para ("+local.getIp()+" "+local.getDescricao()+") com "+local.getLeitoras().size()+ " leitoras");				
				LocalAcessoOnLine.getInstance().addLocalAcesso(local);
			}else {
				LOGGER.trace("Local de acesso não cadastrado, ou IP informado está errado ip:"+msg.getIp());
			}
			
		} catch (SQLException | DaoException e) {
			LOGGER.error(e.getMessage(), e);
		}
	}
	
	/**
	 * With TIME2NEXT_CHECK = 60 and a last time of 10:00:00, a message at 10:00:30 gives lastCheck
	 * 10:01:00, which has not passed, so it returns false; one at 10:01:05 returns true and
	 * records the IP again. An IP with no recorded time passes at once and is recorded first.
	 */
	private boolean checkTimer(MensagemRecebida mr) {
		Calendar agora = Calendar.getInstance();
		if(LocalAcessoOnLine.getInstance().getTimeLastMsg(mr.getIp()) == null) {
			LocalAcessoOnLine.getInstance().receivedMessage(mr.getIp());
			return true;
		}
		
		// Cloned so that adding seconds does not change the Calendar held by LocalAcessoOnLine.
		Calendar lastCheck = (Calendar) LocalAcessoOnLine.getInstance().getTimeLastMsg(mr.getIp()).clone();
		lastCheck.add(Calendar.SECOND, TIME2NEXT_CHECK);
		if(agora.after(lastCheck)) {
			LocalAcessoOnLine.getInstance().receivedMessage(mr.getIp());
			// Moves the clone back to the previous time only for the log line.
			lastCheck.add(Calendar.SECOND, -TIME2NEXT_CHECK);
			LOGGER.trace("checkTimer: Checando novamente:" + Utils.getStringFromCalendar(lastCheck) + " para: " + mr.getIp());
			
			return true;
		}
		LOGGER.trace("checkTimer: espere mais "+Utils.getStringFromCalendar(agora) + " para: "+mr.getIp());
		return false;
	}
}
