/*
 * Entry point for input-event handlers. It parses the frame into a MensagemINP, records a
 * TimerCount keyed by user code, and delegates to the subclass. It also holds a static per-IP map
 * of queues that carry REC replies to the waiting thread.
 */
package br.com.belnolia.mensagens;

import br.com.belnolia.facade.FactoryCriticaAcesso;
import br.com.belnolia.facade.abstracts.CriticaAcessoAbstract;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.TimerCount;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.SynchronousQueue;

import org.apache.log4j.Logger;

public abstract class TrataMensagemINPAbstract extends TrataMensagemAbstract {

	private final static Logger LOGGER = Logger.getLogger(TrataMensagemINPAbstract.class);
	
	protected CriticaAcessoAbstract criticaAcesso;
	protected final Map<String, TimerCount> tempoDeRespostaINP = new ConcurrentHashMap<String, TimerCount>();
	/**
	 * A SynchronousQueue stores nothing, so an offer succeeds only while a consumer waits in poll
	 * and a reply with no waiter is dropped. createFilaMensagemRec must run for an IP before use,
	 * and calling it again replaces that IP's queue.
	 */
	private static final Map<String,SynchronousQueue<MensagemREC>> MAPFILARESPOSTAREC = new ConcurrentHashMap<String, SynchronousQueue<MensagemREC>>();
	

	public TrataMensagemINPAbstract(LocalAcesso la) {
		super(la);
		criticaAcesso = FactoryCriticaAcesso.getInstance().getCriticaAcesso(la);
	}

	public static void createFilaMensagemRec(String ip) {
		SynchronousQueue<MensagemREC> filaRec = new SynchronousQueue<MensagemREC>();
		MAPFILARESPOSTAREC.put(ip, filaRec);
	}
	public static void destroyFilaMensagemRec(String ip) {
		MAPFILARESPOSTAREC.remove(ip);
	}
	
	public static SynchronousQueue<MensagemREC> getFilaMensagemRec(String ip) {
    		return MAPFILARESPOSTAREC.get(ip);
	}

	protected abstract void trataMensagem(MensagemINP msgINP);
	
	@Override
	public boolean trataMensagem(MensagemRecebida mensagem) {
		if (mensagem == null) {
			LOGGER.error("chamado o trataMensagem com mensagem nullo;");
			return false;
		}

		MensagemINP msgINP = new MensagemINP(mensagem.getIp(), mensagem.getData());
		// Keyed by user code, so a repeat event from the same user replaces the earlier timer.
		tempoDeRespostaINP.put(msgINP.getCodUsuario(), new TimerCount());
		trataMensagem(msgINP);
		return true;
	}

}
