/*
 * Process-wide registry of online access controllers, looked up by IP or by code, plus the time of
 * the last message from each IP. addLocalAcesso registers a controller, starts its receiver, its
 * thread and its incoming-message queue, and then runs the pending configuration action stored in
 * configuraLocalAcesso. removeLocalAcesso undoes all of that. Sync jobs read this registry and
 * skip a controller while its configurando flag is set.
 */
package br.com.belnolia.threads.utils;

import br.com.belnolia.dao.LocalAcessoDao;
import br.com.belnolia.mdc4ip.Controladora;
import br.com.belnolia.mdc4ip.EnviaDataHora;
import br.com.belnolia.mdc4ip.RecebeComando;
import br.com.belnolia.mdc4ip.SincroniaModoOffLine;
import br.com.belnolia.mensagens.TrataMensagemINPAbstract;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.ThreadLocalAcesso;
import br.com.belnolia.utils.Properties;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class LocalAcessoOnLine {

	private static Logger logger = Logger.getLogger(LocalAcessoOnLine.class);

	/**
	 * Both maps hold the same LocalAcesso objects and are filled and emptied together in
	 * addLocalAcesso and removeLocalAcesso.
	 */
	private final Map<String, LocalAcesso> mapLocalAcesso = new HashMap<String, LocalAcesso>();
	private final Map<Integer, LocalAcesso> mapIdLocalAcesso = new HashMap<Integer, LocalAcesso>();

	/**
	 * Kept apart from the registry: receivedMessage records any IP it is given, and only
	 * removeLocalAcesso drops the entry.
	 */
	private final Map<String, Calendar> lastMsgLocalAcesso = new ConcurrentHashMap<String, Calendar>();
	private static LocalAcessoOnLine instance = new LocalAcessoOnLine();
	private LocalAcessoDao localAcessoDao = new LocalAcessoDao();

	private LocalAcessoOnLine() {

	}

	public static LocalAcessoOnLine getInstance() {
		return instance;
	}
	
	public void addLocalAcesso(LocalAcesso la) throws SQLException {
		logger.info("Adicionando local de acesso :" + la.getDescricao());

		// Marks the controller as configuring first so the sync threads skip it until the end of
		// this method.
		la.setConfigurando(true);
		mapIdLocalAcesso.put(la.getCodigo(), la);
		mapLocalAcesso.put(la.getIp(), la);
		RecebeComando.criaRecebeComando(la.getIp());
		ThreadLocalAcesso.criaNovaThreadLocalAcesso(la);
        TrataMensagemINPAbstract.createFilaMensagemRec(la.getIp());

		// Controllers that work offline act on the in-memory configuraLocalAcesso code: 1 resets
		// the config and marks it done on success, 2 sends the date and time through the queue,
		// and 100 runs a full resync.
		if (la.enviaConfigOffLine()) {
			Controladora controladora = new Controladora(la);
			if (la.getConfiguraLocalAcesso() == 1) {
				if (controladora.enviaComandosResetConfig()) {
					la.configuracaoRealizada();
				}
			}

			if (la.getConfiguraLocalAcesso() == 2) {
				EnviaDataHora ed = new EnviaDataHora(la);
				ed.sendByQueue();
			}
			// Full resync: reset the config, erase user access on the controller, run the offline
			// sync with the per-controller send-all setting, then stamp the time and set the code
			// back to 0.
			if (la.getConfiguraLocalAcesso() == 100) {
				controladora.getLocalAcesso().setConfigurando(true);
				controladora.enviaComandosResetConfig();
				controladora.enviaComandosApagaAcessoUsuarios();
				Boolean sendAll = Properties.getSendBy5Lau(la);
				SincroniaModoOffLine sincronia = new SincroniaModoOffLine(controladora, sendAll);
				sincronia.call();
				la.setUltimaConfigOrdenada(Calendar.getInstance());
				la.setConfiguraLocalAcesso(0);
			}
			// Saves the configuration state for every offline-capable controller, whatever its
			// code was.
			localAcessoDao.configuracaoRealizada(la);
		} else {
			logger.info(
					"Local Acesso " + la.getDescricao() + " configurado para não trabalhar no modo OffLine");
			// (0) Aguardando
			// (1) Sincronização programada
			// (2) Sincronização de hora

			Controladora controladora = new Controladora(la);
			try {
				// Here the code is read from the database, not from la, and only code 1 is acted
				// on; any exception is logged, so the configurando flag is still cleared below.
				if (localAcessoDao.getLocalAcessoByCodigo(la.getCodigo()).getConfiguraLocalAcesso() == 1 ) {
					logger.info("Executando Sincronizacao programada (1) para o local de acesso ip: "
							+ controladora.getLocalAcesso().getIp() + " - "
							+ controladora.getLocalAcesso().getConfiguraLocalAcesso());
					if (controladora.enviaComandosResetConfig()) {
						logger.info("Finalizando Sincronizacao programada (1) para o local de acesso ip: "
								+ controladora.getLocalAcesso().getIp() + " - "
								+ controladora.getLocalAcesso().getConfiguraLocalAcesso());
						controladora.getLocalAcesso().setConfiguraLocalAcesso(0);
						localAcessoDao.configuracaoRealizada(controladora.getLocalAcesso());

					} else {
						logger.info("Não realizou Sincronizacao programada (1) para o local de acesso ip: "
								+ controladora.getLocalAcesso().getIp() + " - "
								+ controladora.getLocalAcesso().getConfiguraLocalAcesso());
					}
				}
			} catch (Exception e) {
				logger.error("Erro no Local Acesso " + la.getDescricao() + " para configurar no modo OnLine",  e);
			}
		}
		la.setConfigurando(false);
	}
	
	private void removeLocalAcesso(LocalAcesso la) {
		if(la!=null) {
			logger.info("Removendo threads e outras informações do Local de acesso: " + la.getDescricao());
			mapLocalAcesso.remove(la.getIp());
			lastMsgLocalAcesso.remove(la.getIp());
			mapIdLocalAcesso.remove(la.getCodigo());
			RecebeComando.removeRecebeComando(la.getIp());
			ThreadLocalAcesso.removeThreadLocalAcesso(la);		
						
            TrataMensagemINPAbstract.destroyFilaMensagemRec(la.getIp());
		}
	}
	
	/**
	 * An IP that is not registered is only logged; for a registered one, the private overload also
	 * removes the last-message time, the receiver, the thread and the message queue.
	 */
	public void removeLocalAcesso(String ip) {		
		logger.info("Removendo local de acesso: " + ip);
		if (mapLocalAcesso.containsKey(ip)) {
			removeLocalAcesso(mapLocalAcesso.get(ip));
		}
	}

	public LocalAcesso getLocalAcesso(String ip) {
		return mapLocalAcesso.get(ip);
	}

	public LocalAcesso getLocalAcesso(Integer id) {
		return mapIdLocalAcesso.get(id);
	}

	/**
	 * Returns a new list, so changes made to it do not touch the registry.
	 */
	public List<LocalAcesso> getLocaisOnLine() {
		return new ArrayList<LocalAcesso>(mapLocalAcesso.values());
	}

	public boolean containsKey(String ip) {
		return mapLocalAcesso.containsKey(ip);
	}

	public void receivedMessage(String ip) {
		lastMsgLocalAcesso.put(ip, Calendar.getInstance());
	}

	public List<String> getKeysLastMsgReceived() {
		return new ArrayList<String>(lastMsgLocalAcesso.keySet());
	}

	public Calendar getTimeLastMsg(String ip) {
		return lastMsgLocalAcesso.get(ip);
	}

}
