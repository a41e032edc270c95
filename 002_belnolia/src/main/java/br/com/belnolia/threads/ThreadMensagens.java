/*
 * A pool of worker threads sharing one static priority queue of received messages, routing each by
 * sender IP and message type. Messages from an IP not known to LocalAcessoOnLine go to
 * ThreadPlugOnPlay. For known IPs, REC goes to the per-IP REC queue of TrataMensagemINPAbstract,
 * and HBO, HBF and INP go to that IP's ThreadLocalAcesso. ACI is dropped, and any other type is
 * handed to a RecebeComando waiting for a reply. Every worker takes from the same queue, so each
 * added instance is another parallel consumer.
 */
package br.com.belnolia.threads;

import br.com.belnolia.mdc4ip.RecebeComando;
import br.com.belnolia.mensagens.MensagemREC;
import br.com.belnolia.mensagens.MensagemRecebida;
import br.com.belnolia.mensagens.TrataMensagemINPAbstract;
import br.com.belnolia.mensagens.utils.TipoMensagem;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.utils.FilaJob;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.threads.utils.ThreadCID;
import br.com.belnolia.utils.Properties;

import java.util.concurrent.PriorityBlockingQueue;

import org.apache.log4j.Logger;

public class ThreadMensagens extends ThreadCID {
	private static final Logger LOGGER = Logger.getLogger(ThreadMensagens.class);
	/**
	 * Used only to number thread names; each constructor call increments it.
	 */
	private static int numberThread = 0;
	/**
	 * 500 is the initial capacity; the PriorityBlockingQueue grows past it.
	 */
	private static final FilaJob<MensagemRecebida> filaMRPrioridade = new FilaJob<MensagemRecebida>(new PriorityBlockingQueue<>(500));
	
	public ThreadMensagens() {
		this.name = "ThreadMensagens - "+numberThread;
		numberThread++;
	}
	
	public static void addJob(MensagemRecebida mr) {
		filaMRPrioridade.addJob(mr);
		// Only a warning: the message is already queued, and the alert repeats on every add while
		// more than 100 messages are waiting.
		if(filaMRPrioridade.size() > 100) {
			LOGGER.error("FILA DE PROCESSAMENTO DE MENSAGENS MUITO GRANDE, ALERTA: " + filaMRPrioridade.toString());
		}
	}

	@Override
	public void run() {
		while(!stopThread) {
			MensagemRecebida mr = null;
			try {
				synchronized(this) {
					mr = filaMRPrioridade.take();
					Properties.LOG(LOGGER, "["+mr.getIp()+"] "+mr.toString());
					if(LocalAcessoOnLine.getInstance().containsKey(mr.getIp())) {
						LocalAcesso la = LocalAcessoOnLine.getInstance().getLocalAcesso(mr.getIp());
						
						if(mr.getTipoMensagem() == TipoMensagem.REC) {
							TrataMensagemINPAbstract.getFilaMensagemRec(mr.getIp()).offer(new MensagemREC(mr));												
						}else if(mr.getTipoMensagem() == TipoMensagem.HBO || mr.getTipoMensagem() == TipoMensagem.HBF ||
									mr.getTipoMensagem() == TipoMensagem.INP) {
							ThreadLocalAcesso.addJob(mr);
						}else if(mr.getTipoMensagem() != TipoMensagem.ACI) {
							// ACI messages are ignored here
							RecebeComando comando = RecebeComando.getRecebeComando(la.getIp(), mr.getTipoMensagem().name());
							// A reply is accepted only by a command registered for this IP and
							// type name that is still waiting; late or unsolicited replies are
							// logged and dropped.
							if(comando != null && comando.isEsperandoResposta()) {
								comando.addResposta(mr);
							}else{							
								LOGGER.error("Mensagem de retorno de configuracao nao Tratada: " +mr.toString());
							}
						}
					}else {
						LOGGER.trace("Local de Acesso/Placa "+mr.getIp()+" ainda nao configurado - encaminhando para ThreadPlugOnPlay");
						ThreadPlugOnPlay.addJob(mr);
					}					
				}
			}catch(Exception e) {
				e.printStackTrace();
				LOGGER.error(e.getMessage(), e);
			}finally {
				filaMRPrioridade.finalProcess(mr);
			}
			
		}
	}
	
	
}
