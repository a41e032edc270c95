/*
 * Represents one text command for an access point's board and the wait for its reply. sendByQueue
 * hands the object to the RecebeComando registered for the place's IP. It then blocks for up to
 * the timeout, in seconds by default, until a reply arrives through addResposta. The reply is kept
 * in mr for getRespostaComando. envia does the actual UDP transmission, wrapping the text as
 * "$text#".
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.mensagens.MensagemConfiguracao;
import br.com.belnolia.mensagens.MensagemRecebida;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Properties;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class EnviaComando {
	
	private static Logger LOGGER = Logger.getLogger(EnviaComando.class);
	
	protected int quantidadeComandos = 1;
	protected StringBuffer cmd;
	private MensagemRecebida mr;
	protected LocalAcesso	localAcesso;
	protected int timeOut = 3; 
	/**
	 * A SynchronousQueue has no capacity, so addResposta waits up to the command's timeout for the
	 * sender to poll.
	 */
	private final SynchronousQueue<MensagemRecebida> msgResposta = new SynchronousQueue<MensagemRecebida>();
	protected boolean debugThis = false;
	
	public static final int DELAYSENDUSERLIST = Properties.getDelayToSendUser();
	
	/**
	 * A null reply is ignored. If no sender is waiting within the timeout, offer gives up and the
	 * reply is dropped.
	 */
	public void addResposta(MensagemRecebida mr) throws InterruptedException {
		if ( mr != null )
			msgResposta.offer( mr, getTimeOutResposta(), this.getTimeUnit() );
	}

	private MensagemRecebida poll() throws InterruptedException {
		return msgResposta.poll(getTimeOutResposta(), this.getTimeUnit());
	}
	
	protected TimeUnit getTimeUnit() {
		return TimeUnit.SECONDS;
	}

 	public EnviaComando(LocalAcesso la) {
		this.localAcesso = la;
		this.cmd = new StringBuffer();
	}
	
	public EnviaComando(LocalAcesso la, String cmd) {
		this.localAcesso = la;
		this.cmd = new StringBuffer(cmd);
	}
	
	protected void envia() throws IOException {

		// Bytes come from the platform default charset, and an empty command still goes out as
		// "$#".
		String cmdEnvia = "$"+ cmd.toString() +"#";
 
		LOGGER.trace("  ENVIANDO[" + cmd + "] " + this.localAcesso.getIp() + ":" + this.localAcesso.getPort());
		
		if (cmd == null || cmd.toString().equals("")) 
			LOGGER.info(" classe " + this.getClass().getName());
		
		byte[] buff = cmdEnvia.getBytes();
		
		DatagramPacket dp = new DatagramPacket(buff, buff.length, InetAddress.getByName(this.localAcesso.getIp()),
				this.localAcesso.getPort());
		// A new socket is opened for each send and closed right after; no reply is read here.
		try (DatagramSocket client = new DatagramSocket()) {
			client.send(dp);
		}
 	}

	@Override
	public String toString() {
		return this.cmd.toString();
	}

	protected void setTimeOutResposta(int value) {
		this.timeOut = value;
	}
	
	public int getTimeOutResposta() {
		return this.timeOut;
	}

	protected void setQuantidadeComandos(int quantidadeComandos) {
		this.quantidadeComandos = quantidadeComandos;
	}

	public int getQuantidadeComandos() {
		return this.quantidadeComandos;
	}

	/**
	 * Only meaningful after sendByQueue has stored a reply; mr is null before that.
	 */
	public String getRespostaComando() {
		return mr.getData();
	}
	
	public boolean sendByQueue(){
 		try {

			RecebeComando c = RecebeComando.getRecebeComando(this.localAcesso.getIp()); 
			if (c == null) return false;
			c.addJob(this);
			
			// Null here means the timeout passed without a reply.
			mr = poll();
 			MensagemConfiguracao mc = new MensagemConfiguracao(mr);
 			return ((mr != null) && (mc.getOK()));
 		}catch (InterruptedException e) {
			LOGGER.error(e.getMessage(), e);
			return false;
		}
 	}
	
	/**
	 * Returns the stored reply whether or not it was OK.
	 */
	public MensagemRecebida sendByQueueMR(){
		sendByQueue();
		return mr;
 	}
	
	/**
	 * The first three characters name the command; shorter text throws
	 * StringIndexOutOfBoundsException.
	 */
	public String getTipo() {
		return this.cmd.substring(0, 3);
	}
}
