package br.com.belnolia.mensagens;

/**
 * Base das mensagens trocadas com as placas: o IP de origem ou destino e o texto do quadro.
 */
public class Mensagem {

	protected String ip;
	/**
	 * Stays null when the IP-only constructor is used.
	 */
	protected String data;

	public Mensagem(String ip) {
		this.ip = ip;
	}

	public Mensagem(String ip, String data) {
		this.ip = ip;
		this.data = data;
	}

	/**
	 * Copia ip e data; uma mensagem nula (resposta que não chegou) deixa os dois nulos.
	 */
	public Mensagem(Mensagem m) {
		if (m != null) {
			this.ip = m.getIp();
			this.data = m.getData();
		}
	}

	public String getIp() {
		return ip;
	}

	public String getData() {
		return data;
	}
}
