/*
 * Forwards monitoring messages to one or more servers over UDP. Messages enter a shared static
 * queue through addJob. The run loop takes each one, wraps it in "$" and "#", and submits one send
 * per configured address to a pool sized to the address count. Resolved addresses are cached in
 * mapInetAddress, which the send tasks read.
 */
package br.com.belnolia.threads;

import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mensagens.MensagemMonitoramento;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Usuario;
import br.com.belnolia.threads.utils.ThreadCID;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.log4j.Logger;

public class ThreadEnviaMonitoramento extends ThreadCID {

	private static LinkedBlockingQueue<String> filaMonitoramento = new LinkedBlockingQueue<String>();

	private static Logger logger = Logger.getLogger(ThreadEnviaMonitoramento.class);
	private String[] ipMonitoramentos;
	private String ipMonitoramento;
	private ExecutorService executor = null;
	private Map<String, InetAddress> mapInetAddress = new HashMap<String, InetAddress>();

	public ThreadEnviaMonitoramento() {
		ipMonitoramento = Properties.getIpMonitoramento();
		// The property holds addresses separated by ";", and the pool gets one thread per entry,
		// so two entries give a two-thread pool.
		ipMonitoramentos = ipMonitoramento.split(";");
		executor = Executors.newFixedThreadPool(ipMonitoramentos.length);
		logger.info("Thread Executor Monitoramento POOL[" + ipMonitoramentos.length + "]");
		name = "Envia Monitoramento";
	}

	public static synchronized void addJob(String msg) {
		filaMonitoramento.add(msg);
	}

	public void run() {

		while (!stopThread) {
			synchronized (this) {
				try {

					String timer = Utils.getStringTimeFromCalendar(Calendar.getInstance());

					// Resolves all addresses on the first pass, and again whenever the second
					// ":"-separated field of the time string is "10". Because take blocks, this
					// check runs only once per message.
					if (mapInetAddress.isEmpty() || timer.split(":")[1].equals("10")) {
						for (String ip : ipMonitoramentos) {
							try {
								mapInetAddress.put(ip, InetAddress.getByName(ip));
							} catch (UnknownHostException e) {
								logger.error("  Host não existe " + ip, e);
							}
						}
					}

					// Blocks until a message arrives; e.g. "ABC" is sent as "$ABC#".
					String msg = "$" + filaMonitoramento.take() + "#";

					for (String ip : ipMonitoramentos) {
						// Entries of six characters or fewer are skipped, such as an empty one
						// left by a trailing ";".
						if (ip.length() > 6) {
							executor.submit(new EnviaMonitoramentoMSG(ip, msg));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					logger.error(e.getMessage(), e);
				}
			}
		}
	}
	@Override
    public void stopThread() {
        super.stopThread();       
    }
	
	class EnviaMonitoramentoMSG implements Runnable {

		private String ip;
		private String msg;

		public EnviaMonitoramentoMSG(String ip, String msg) {
			this.ip = ip;
			this.msg = msg;
		}

		@Override
		public void run() {

			// The port is reread for every send, and each send opens its own socket and closes it
			// in finally.
			int port = Properties.getPortaMonitoramento();

			byte[] buff = msg.getBytes();

			DatagramPacket dp = null;
			DatagramSocket client = null;
			try {

				// An address that failed to resolve has no map entry, so the lookup gives null
				// here.
				dp = new DatagramPacket(buff, buff.length, mapInetAddress.get(ip), port);

				client = new DatagramSocket();

				client.send(dp);
			} catch (UnknownHostException e) {
				logger.error("  Host não existe " + ip, e);
				return;
			} catch (Exception e) {
				logger.error(e.getMessage(), e);
				return;
			} finally {
				if (client != null) {
					client.close();
				}
			}
		}
	}

	public static synchronized void enviaInformacoesServer(LocalAcesso localAcesso, TipoOcorrencia tipoOcorrencia,
			Usuario usuario, Calendar dataHora, String codCartao) {

		if (localAcesso == null) {
			logger.error("enviaInformacoesServer local acesso está null");
		}

		MensagemMonitoramento msgMonitoramento = new MensagemMonitoramento(localAcesso, tipoOcorrencia);
		msgMonitoramento.setDataHora(dataHora);

		if (usuario != null) {
			// When a user is given, their code must be non-null, since toString is called on it.
			msgMonitoramento.setCodUsuario(usuario.getCodigo().toString());
		}

		msgMonitoramento.setCodCartao(codCartao);

		msgMonitoramento.send();

	}

}
