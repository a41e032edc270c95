package br.com.belnolia.mensagens;

import br.com.belnolia.mdc4ip.EnviaDataHora;
import br.com.belnolia.model.LocalAcesso;

/**
 * A mensagem <code>HBF</code> Eh o PULSE comando dado para ver se o mdc4ip está vivo
 * caso esteja o mesmo deve responder,
 *
 */
public class TrataMensagemHBF extends TrataMensagemAbstract {
	public TrataMensagemHBF(LocalAcesso la) {
		super(la);
	}

	/**
	 * Answers the heartbeat by sending the date and time to the device; the received message is
	 * not read.
	 */
	@Override
	public boolean trataMensagem(MensagemRecebida mensagem) {
		EnviaDataHora edh = new EnviaDataHora(la);
		return edh.sendByQueue();
	}
}
