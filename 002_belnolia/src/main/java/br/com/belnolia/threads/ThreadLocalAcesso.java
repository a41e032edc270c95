/*
 * Runs one worker thread per access point, keyed by its IP, that drains a private priority queue
 * of received messages and hands each one to the handler built for that access point and message
 * type. A static registry maps each IP to its worker. addJob finds the worker by the message's IP
 * and drops messages for IPs that have no worker. The constructor builds handlers for INP, HBO,
 * HBF and REC from FactoryTrataMensagem, and the worker only consumes once start has been called.
 */
package br.com.belnolia.threads;

import br.com.belnolia.mensagens.MensagemRecebida;
import br.com.belnolia.mensagens.TrataMensagem;
import br.com.belnolia.mensagens.utils.FactoryTrataMensagem;
import br.com.belnolia.mensagens.utils.TipoMensagem;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.utils.FilaJob;
import br.com.belnolia.threads.utils.ThreadCID;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.apache.log4j.Logger;

public class ThreadLocalAcesso extends ThreadCID {
	private static final Logger LOGGER = Logger.getLogger(ThreadLocalAcesso.class);
	private final Map<TipoMensagem, TrataMensagem> consomeMensagem = new HashMap<TipoMensagem, TrataMensagem>();
	/**
	 * 50 is only the initial capacity, since PriorityBlockingQueue grows past it; take order
	 * follows MensagemRecebida's natural ordering, not arrival order.
	 */
	private final FilaJob<MensagemRecebida> filaMensagemLocalAcesso = new FilaJob<>(new PriorityBlockingQueue<MensagemRecebida>(50));
	
	/**
	 * Shared by every instance and keyed by LocalAcesso IP; concurrent because the static methods
	 * are called from other threads.
	 */
	private static final Map<String, ThreadLocalAcesso> MAP_THREAD_LA = new ConcurrentHashMap<>();
	
	public ThreadLocalAcesso(LocalAcesso la) {
		super();
		FactoryTrataMensagem factory = FactoryTrataMensagem.getInstance();
		consomeMensagem.put(TipoMensagem.INP, factory.getTrataMensagemINP(la));
		consomeMensagem.put(TipoMensagem.HBO, factory.getTrataMensagemHBO(la));
		consomeMensagem.put(TipoMensagem.HBF, factory.getTrataMensagemHBF(la));
		consomeMensagem.put(TipoMensagem.REC, factory.getTrataMensagemREC(la));
		this.name = "ThreadLocalAcesso - "+la.getDescricao();
	}

	public static void criaNovaThreadLocalAcesso(LocalAcesso la) {
		// Acts as a toggle: an IP already registered is unregistered and its worker is stopped,
		// and no new worker is started; only an unregistered IP gets a new, started worker.
		if(MAP_THREAD_LA.containsKey(la.getIp())) {
			MAP_THREAD_LA.remove(la.getIp()).stopThread();
		}else {
			ThreadLocalAcesso tla = new ThreadLocalAcesso(la);
			tla.start();
			MAP_THREAD_LA.put(la.getIp(), tla);
		}
	}
	
	public static void removeThreadLocalAcesso(LocalAcesso la) {
		if (MAP_THREAD_LA.containsKey(la.getIp())) {
			MAP_THREAD_LA.remove(la.getIp()).stopThread();
		}
	}

	public static void addJob(MensagemRecebida mr) {			
		if(MAP_THREAD_LA.containsKey(mr.getIp())) {
			MAP_THREAD_LA.get(mr.getIp()).addJobToDo(mr);
		}
	}

	public void start() {
		this.thread = new Thread(this);
		thread.start();
	}
	
	private void addJobToDo(MensagemRecebida mr) {
		this.filaMensagemLocalAcesso.addJob(mr);
	}
	
	@Override
	public void run() {
		synchronized(this){
			// The loop ends when a CLO message is taken; stopThread queues a message instead of
			// setting the flag, so the worker has to take it first.
			while(!stopThread){
				MensagemRecebida mr = null;
				try{
					mr = this.filaMensagemLocalAcesso.take();
					if (consomeMensagem.containsKey(mr.getTipoMensagem())) {
						TrataMensagem trataMsg = consomeMensagem.get(mr.getTipoMensagem());					
						// A type mapped to a null handler (the factory returned null) is logged
						// and not processed.
						if(trataMsg != null) {
							trataMsg.trataMensagem(mr);
						}else {
							LOGGER.error("Mensagem não tratada: "+mr.toString());
						}
					}else if(mr.getTipoMensagem() == TipoMensagem.CLO){
						stopThread = true;
					}
				}catch(InterruptedException e){
					LOGGER.error(e.getMessage(), e);
				}finally {
					// Runs for every taken message, and also with mr still null when take was
					// interrupted.
					this.filaMensagemLocalAcesso.finalProcess(mr);
				}
			}
		}
	}

	@Override
	public int getPriority() {
		return Thread.NORM_PRIORITY;
	}

	@Override
	public void stopThread() {
		// Requests the stop through the queue instead of interrupting the thread, so a handler
		// already running is not cut off.
		addJobToDo(new MensagemRecebida("nothing", "$CLO#".getBytes()));		
	}
	
}
