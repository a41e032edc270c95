/*
 * Writes access records to the database from a static queue filled by addAcesso, one at a time on
 * this worker. Before each insert it attaches the response time stored by addTempoParaRespostaINP
 * for the same card and local, or null when none was stored.
 */
package br.com.belnolia.threads;

import br.com.belnolia.dao.AbstractAcessoDao;
import br.com.belnolia.dao.utils.FactoryDao;
import br.com.belnolia.model.Acesso;
import br.com.belnolia.threads.utils.ThreadCID;

import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class ThreadInsertAcesso extends ThreadCID {
	
	private static final Logger LOGGER = Logger.getLogger(ThreadInsertAcesso.class);
	
	private static final LinkedBlockingQueue<Acesso> FILA_ACESSO  = new LinkedBlockingQueue<Acesso>();
	
	/**
	 * Key is card code and local code joined by ";", e.g. "1234" and 5 give "1234;5".
	 */
	private static final Map<String, Integer> MAPCODUSUARIO_LOCAL_TEMPORESPOSTA = 
			new ConcurrentHashMap<String, Integer>();
	
	public ThreadInsertAcesso(){
		this.name = "insertMLP";
	}
	
	/**
	 * A later call for the same card and local overwrites the earlier time.
	 */
	public static void addTempoParaRespostaINP(String codCartao, Integer codLocalAcesso, int timeInMillis){
		MAPCODUSUARIO_LOCAL_TEMPORESPOSTA.put(codCartao + ";" + codLocalAcesso, timeInMillis);
	}
	
	public static void addAcesso(Acesso a){
		FILA_ACESSO.add(a);
	}
	
	@Override
	public void run(){
		
		while(!super.stopThread){
			
			Acesso a = null;
			
            synchronized (this) {
				try {
					a = FILA_ACESSO.take();
					// The DAO is fetched from the factory for every record rather than kept
					// between records.
					AbstractAcessoDao daoAcesso = FactoryDao.getInstance().getAcessoDao();
					
					// The key is rebuilt from getLocalAcesso(), so it matches only when that value
					// renders like the code given to addTempoParaRespostaINP.
					a.setTempoResposta(MAPCODUSUARIO_LOCAL_TEMPORESPOSTA.get(a.getCodCartao() + ";" + a.getLocalAcesso()));
					
					daoAcesso.insert(a);
				} catch (InterruptedException e) {
					e.printStackTrace();
					LOGGER.error(e.getMessage(), e);
				} catch (SQLException e) {
					e.printStackTrace();
					// Only a "Socket closed" error requeues the record for retry; other SQL errors,
					// and errors without a message, drop it.
					if(e.getMessage() != null && e.getMessage().contains("Socket closed")){
						FILA_ACESSO.add(a);
					}
					LOGGER.error(e.getMessage(), e);
				}
			}
		}
	}
	
	/**
	 * Gives 3, since the standard NORM_PRIORITY is 5; MainThread applies this priority to this
	 * worker's thread.
	 */
	public int getPriority(){
		return Thread.NORM_PRIORITY - 2;
	}
}
