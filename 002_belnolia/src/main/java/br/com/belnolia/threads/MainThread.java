/*
 * Starts the server process by binding a UDP listener, launching the worker threads and then
 * starting the periodic schedules. Each datagram that run reads goes through updateMessage. That
 * method marks the sender as alive for self-test, then either drops monitoring-type messages or
 * hands the rest to the ThreadMensagens job queue. start is meant to run once, since a second call
 * would try to bind the same port again.
 */
package br.com.belnolia.threads;

import br.com.belnolia.mensagens.MensagemRecebida;
import br.com.belnolia.mensagens.utils.TipoMensagem;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;
import br.com.belnolia.threads.utils.ThreadCID;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.log4j.Logger;

public class MainThread extends ThreadCID {
	
	private static final Logger LOGGER = Logger.getLogger(MainThread.class);
	
	private DatagramSocket server;
	private Thread[] threads;
	private Thread mainThread;
	
	public void start(){
		LOGGER.warn("  #########&& TrieloMDC4IP versão b1.4.24_unificado/b.1.4.25 &&######### ");
		LOGGER.warn("  Data: 14/02/2019 Git  ");
		LOGGER.warn("  SISTEMA INICIADO EM: " + Utils.getStringFromCalendar(Calendar.getInstance()));
		
		startServer();

		List<ThreadCID> listThreads = new ArrayList<ThreadCID>();

		// INICIA THREAD
		listThreads.add(new ThreadInsertAcesso());
		listThreads.add(new ThreadPlugOnPlay());
		
		// The number of message-handling workers comes from configuration; a value of 0 adds none.
		int quantidadeTrataMensagens = Properties.getQtdThreadsTrataMensagem();
		
		for (int i = 0; i < quantidadeTrataMensagens; i++) {
			listThreads.add(new ThreadMensagens());
		}
		// FIM INICIA THREAD
		
		listThreads.add(new ThreadEnviaMonitoramento());
		
		listThreads.add(new ThreadVerificaStatusPlacas());
		
		threads = new Thread[listThreads.size()];
		
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(listThreads.get(i));
			// A worker that gives no name keeps the default Java thread name.
			if(listThreads.get(i).getName() != null) {
				threads[i].setName(listThreads.get(i).getName());
			}
			// Applies the priority each ThreadCID asks for in getPriority.
			threads[i].setPriority(listThreads.get(i).getPriority());
			threads[i].start();
		}
		
		// Schedules start only after every worker thread has been started.
		ScheduleThreads.iniciarSchedules();
	}

	/**
	 * If binding port 37 fails the error is logged and the start stops there.
	 */
	private void startServer() {
		try {
			server = new DatagramSocket(37);
		} catch (SocketException e) {
			LOGGER.error(e.getMessage(), e);
			throw new IllegalStateException(e);
		}
		mainThread = new Thread(this);
		mainThread.setName("MainThreadListning");
		// The listener runs at maximum priority, so reading the socket is favoured over the
		// workers.
		mainThread.setPriority(Thread.MAX_PRIORITY);
		mainThread.start();
	}

	// ATUALIZA A MENSAGEM
	public void updateMessage(String ip, byte[] dados) {
		MensagemRecebida mr = new MensagemRecebida(ip, dados);
		if (LocalAcessoOnLine.getInstance().containsKey(ip)) {
			// PARA ROTINA DE AUTOTESTE
			LocalAcessoOnLine.getInstance().receivedMessage(ip);
		}

		// NDF and MON messages are never queued; of these, only the ones whose data doesn't begin
		// with "MON" are logged, as untreated.
		if (mr.getTipoMensagem() == TipoMensagem.NDF || mr.getTipoMensagem() == TipoMensagem.MON) {

			if (!mr.getData().startsWith("MON")){
				LOGGER.warn("OCOREENCIA NAO TRATADA: [" + ip + "] " + mr.getData());
			}
			
		} else {
			LOGGER.trace("MR = " + mr.getData());
			ThreadMensagens.addJob(mr);
		}
	}

	// FIM ATUARIZA A MENSAGEM

	// THERED WHILE LITENING
	public void run() {
		while (true) {
			// A new buffer is made for each packet, so a message already handed to the queue is
			// not overwritten by the next receive. The whole 256-byte buffer is passed on, not
			// just the received length.
			byte[] dataReceived = new byte[256];
			DatagramPacket dp = new DatagramPacket(dataReceived, dataReceived.length);
			try {
				server.receive(dp);
				updateMessage(dp.getAddress().getHostAddress(), dp.getData());
			} catch (IOException e) {
				// A receive error is logged and the loop keeps listening.
				LOGGER.error(e.getMessage(), e);
			}
		}
	}
	
	public static void main(String[] arg) {
		try {
			MainThread main = new MainThread();
			main.start();
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}
}
