/*
 * Base for message handlers; it stores the access location each handler works for, and subclasses
 * supply trataMensagem.
 */
package br.com.belnolia.mensagens;

import br.com.belnolia.model.LocalAcesso;

public abstract class TrataMensagemAbstract implements TrataMensagem {
	protected LocalAcesso la;
	
	public TrataMensagemAbstract(LocalAcesso la) {
		this.la = la;
	}
	
	@Override
	public abstract boolean trataMensagem(MensagemRecebida mensagem);
}
