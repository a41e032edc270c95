package br.com.belnolia.mensagens;

/**
 * Classe responsável por tratar a mensagem 
 * de confirmacao das configuracoes do MDC4IP
 *
 */
public class MensagemConfiguracao extends Mensagem {

	public MensagemConfiguracao(String ip,String msg) {
		super(ip);
		data = msg;
	}
	
	public MensagemConfiguracao(Mensagem m) {
		super(m);
	}
	
	/**
	 * True only when the two characters right after the three-letter type read "OK"; a null
	 * payload counts as not confirmed.
	 */
	public boolean getOK(){
		if(data != null){
			return data.substring(3, 5).equals("OK");
		}
		return false;
	}
	
	public String toString() {
		return data + ":" + ip;
	}
	
}
