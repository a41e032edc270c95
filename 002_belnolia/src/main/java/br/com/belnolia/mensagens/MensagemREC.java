package br.com.belnolia.mensagens;

/** 
 * Resposta do MDC4IP ao comando REC.
 *
 */
public class MensagemREC extends Mensagem {

	
	public MensagemREC(Mensagem msg) {
		super(msg);
	}

	/**
	 * Unlike MensagemConfiguracao there is no null check, so a null payload throws.
	 */
	public boolean getOK(){
		return data.substring(3, 5).equals("OK");
	}
}
