package br.com.belnolia.mensagens;

import br.com.belnolia.model.LocalAcesso;

import org.apache.log4j.Logger;

/**
 * Eh a mensagem <code>REC</code> que tera de dar o OK de que ele a recebeu, a
 * logica de tratamento dessa mensagem deve estar aqui nessa classe.
 * 
 */
public class TrataMensagemREC extends TrataMensagemAbstract {

	private static Logger logger = Logger.getLogger(TrataMensagemREC.class);

	public TrataMensagemREC(LocalAcesso la) {
		super(la);
	}

	@Override
	public boolean trataMensagem(MensagemRecebida mensagem) {
		MensagemREC mREC = new MensagemREC(mensagem);
		// offer does not wait, so the reply is dropped when no INP handler is polling right then;
		// throws if no queue exists for this IP.
		TrataMensagemINPAbstract.getFilaMensagemRec(la.getIp()).offer(mREC);
		if (!mREC.getOK()) {
			logger.error("  MENSAGEM REC NÃO FOI ACEITA COM SUCESSO ");
		}
		return mREC.getOK();
	}
}
