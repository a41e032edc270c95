package br.com.belnolia;

import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.threads.utils.LocalAcessoOnLine;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Um socket UDP no papel de uma placa (ip:66) ou do monitoramento: guarda o que recebe e, se
 * responde, responde como a placa, com &lt;tipo&gt;OK depois de 20 ms (ou respostaMLP a um MLP).
 */
public class PlacaTeste implements AutoCloseable {

	private static final ScheduledExecutorService AGENDA = Executors.newSingleThreadScheduledExecutor();
	private final DatagramSocket socket;
	private final BlockingQueue<String> recebidos = new LinkedBlockingQueue<>();
	private final boolean responde;
	/**
	 * Daemon, so a test that forgets close does not keep the JVM running.
	 */
	private final Thread escuta = new Thread(this::escuta);
	public volatile String respostaMLP;

	public PlacaTeste(String ip, int porta, boolean responde) throws IOException {
		this.socket = new DatagramSocket(new InetSocketAddress(ip, porta));
		this.responde = responde;
		escuta.setDaemon(true);
		escuta.start();
	}

	public PlacaTeste(String ip) throws IOException {
		this(ip, 66, true);
	}

	private void escuta() {
		// The buffer is reused; each frame is copied into a String before the next receive.
		byte[] buff = new byte[2048];
		while (!socket.isClosed()) {
			DatagramPacket dp = new DatagramPacket(buff, buff.length);
			try {
				socket.receive(dp);
			} catch (IOException e) {
				return;
			}
			String msg = new String(dp.getData(), 0, dp.getLength());
			// Drops the leading $ and everything from #; a datagram without # throws here and ends
			// the listener.
			String dados = msg.substring(1, msg.indexOf('#'));
			recebidos.add(dados);
			if (responde) {
				// The reply is the first three characters plus OK, for example "INPOK"; a frame
				// shorter than three characters throws.
				String resposta = dados.startsWith("MLP") && respostaMLP != null ? respostaMLP : dados.substring(0, 3) + "OK";
				// Sent from the scheduler, so the listener goes back to receive at once.
				AGENDA.schedule(() -> envia(resposta), 20, TimeUnit.MILLISECONDS);
			}
		}
	}

	/** Manda o quadro $dados# à porta 37 do servidor. */
	public void envia(String dados) {
		byte[] b = ("$" + dados + "#").getBytes();
		try {
			socket.send(new DatagramPacket(b, b.length, InetAddress.getLoopbackAddress(), 37));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** O próximo quadro recebido que começa com o prefixo, em até 10 s, descartando os outros; ou null. */
	public String espera(String prefixo) throws InterruptedException {
		return espera(prefixo, 10000);
	}

	public String espera(String prefixo, long ms) throws InterruptedException {
		long fim = System.currentTimeMillis() + ms;
		String dados;
		// Each poll waits only for the time left; frames without the prefix are dropped.
		while ((dados = recebidos.poll(fim - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
			if (dados.startsWith(prefixo)) {
				return dados;
			}
		}
		return null;
	}

	/** Um INP da leitora para o cartão de 5 dígitos, com a data e hora de agora. */
	public static String inp(String leitora, String cartao) {
		// For leitora "01" and card "00101": "INP01" + "000000000" + "00101" + twelve digits of
		// date and time + "000".
		return "INP" + leitora + "000000000" + cartao + new SimpleDateFormat("ddMMyyHHmmss").format(new Date()) + "000";
	}

	public void limpa() {
		recebidos.clear();
	}

	/** Manda HBF (o primeiro datagrama registra a placa) e espera o servidor terminar de registrá-la. */
	public LocalAcesso registra() throws InterruptedException {
		// The address the socket is bound to, the same IP the server registers the board under.
		String ip = socket.getLocalAddress().getHostAddress();
		envia("HBF0000000000");
		// 200 tries of 100 ms, about 20 s.
		for (int i = 0; i < 200; i++) {
			LocalAcesso la = LocalAcessoOnLine.getInstance().getLocalAcesso(ip);
			if (la != null && !la.isConfigurando()) {
				return la;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("placa " + ip + " não registrada");
	}

	@Override
	public void close() throws InterruptedException {
		socket.close();
		// o socket só solta o endereço quando a escuta sai do receive
		escuta.join(2000);
	}
}
