package br.com.belnolia.mdc4ip;

import br.com.belnolia.mensagens.MensagemRecebida;
import br.com.belnolia.threads.utils.ThreadCID;
import br.com.belnolia.utils.Properties;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class RecebeComando extends ThreadCID{

	/**
	 * Holds one list of workers per controller IP. The worker's name uses the list size at the
	 * time it was created, so it is 1-based.
	 */
	private static final Map<String,List<RecebeComando>> MAP = new ConcurrentHashMap<>();
	private static final Logger LOGGER = Logger.getLogger(RecebeComando.class);
	private final LinkedBlockingQueue<EnviaComando> FILAENVIACOMANDO = new LinkedBlockingQueue<>();
	private final SynchronousQueue<MensagemRecebida> FILAMSGRESPOSTA = new SynchronousQueue<>();
	private boolean esperandoResposta = false;
	private String tipo;
	
	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public RecebeComando(String ip){
		// The list for a new IP is created atomically, and it can be read while workers are added.
		MAP.computeIfAbsent(ip, k -> new CopyOnWriteArrayList<>()).add(this);
		name = "Control - " + MAP.get(ip).size() + ":" + ip;
	}

	public static void criaRecebeComando(String ip) {
		for (int i=0; i<Properties.getQtdThreadsRecebeComando(); i++){
			RecebeComando c = new RecebeComando(ip);
			c.start();
		}
	}
	
	public static RecebeComando getRecebeComando(String ip) {
		// Workers are created only when the map is completely empty. After any IP is registered,
		// an unknown IP returns null.
		if (MAP == null || MAP.isEmpty()) 
			criaRecebeComando(ip);
		if (!MAP.containsKey(ip))
			return null;
		
		for (final RecebeComando rc : MAP.get(ip)) {
			if (!rc.isEsperandoResposta()) return rc;
		}
		// If every worker is waiting for a reply, the first one gets the job and it queues behind
		// that worker's current command.
		return MAP.get(ip).get(0);
	}
	
	public static RecebeComando getRecebeComando(String ip, String tipo) {
		if (MAP == null || MAP.isEmpty()) 
			criaRecebeComando(ip);
		if (!MAP.containsKey(ip))
			return null;
		
		for (final RecebeComando rc : MAP.get(ip)) {
			if (rc.getTipo() != null && rc.getTipo().equals(tipo))
				return rc;
		}
		return null;
	}

	public static void removeRecebeComando(String ip) {
		// MAP.remove returns null for an unknown IP, so the loop would throw.
		for (RecebeComando rc : MAP.remove(ip)){	//retira todos os RecebeComando criados para o @ip
			rc.stopThread();
		}
	}

	public boolean addResposta(MensagemRecebida mr) throws InterruptedException {
		// The response is passed to the worker directly through a SynchronousQueue. It succeeds
		// only if a worker polls within 2 seconds; otherwise it returns false and the response is
		// dropped.
		return FILAMSGRESPOSTA.offer(mr,2,TimeUnit.SECONDS);
	}

	public void addJob(EnviaComando ec) {
		FILAENVIACOMANDO.add(ec);
	}

	@Override
	public void run() {
		while(!stopThread){
			synchronized(this){
				try {
					// take blocks while holding the lock on this worker, so any other code that
					// synchronizes on the worker waits until a job arrives.
					EnviaComando ec = FILAENVIACOMANDO.take();
					if (ec != null) {
						// The flag is raised before sending so getRecebeComando avoids this
						// worker. It is cleared after the poll even when no reply came, and when
						// the send fails.
						esperandoResposta = true;
						this.tipo = ec.getTipo();
						ec.envia();//manda o protocolo para a controladora.							
						MensagemRecebida mr = FILAMSGRESPOSTA.poll(ec.getTimeOutResposta(), ec.getTimeUnit());
						esperandoResposta = false;
						// mr is null when the reply timed out, and the command receives that null.
						ec.addResposta(mr); //seta a resposta da controladora para a regra verificar a resposta do comando.
						this.tipo = "";
					}
				} catch (InterruptedException e) {
					LOGGER.info(" Thread " + name + " foi interrompida.");
				} catch (IOException e) {
					esperandoResposta = false;
					this.tipo = "";
					e.printStackTrace();
					LOGGER.error(e.getMessage(),e);
				}
			}
		}
	}

	public boolean isEsperandoResposta() {
		return esperandoResposta;
	}

	
	public void start(){	//atraves de uma thread de comandos enviar os protocolos para a controladora
		thread = new Thread(this);
		thread.setPriority(Thread.NORM_PRIORITY);
		thread.setName(name);
		thread.start();
	}
}
