/*
 * Base for memory-read handlers; isValidOcorrencia accepts a frame only when its occurrence code
 * resolves to an Ocorrencia whose type is non-null.
 */
package br.com.belnolia.mensagens;

import br.com.belnolia.model.LocalAcesso;

public abstract class TrataMensagemMLPAbstract extends TrataMensagemAbstract {

	public TrataMensagemMLPAbstract(LocalAcesso la) {
		super(la);
	}

	@Override
	public abstract boolean trataMensagem(MensagemRecebida mensagem);
	
	public boolean isValidOcorrencia(MensagemRecebida mensagem) {
		MensagemMLP mlp = new MensagemMLP (mensagem.getIp(), mensagem.getData());
		return mlp.getTipoOcorrencia() != null;
	}
}
