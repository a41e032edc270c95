/*
 * Turns a memory-read message into an Acesso record and hands it to ThreadInsertAcesso when its
 * occurrence code maps to a known Ocorrencia; codes with no mapping are only logged. Any
 * exception, such as one from a short payload, is logged and returns false. Otherwise the result
 * is true, even when no record was queued.
 */
package br.com.belnolia.mensagens;

import br.com.belnolia.model.Acesso;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.model.Ocorrencia;
import br.com.belnolia.threads.ThreadInsertAcesso;

import org.apache.log4j.Logger;

/**
 * Classe gerenciadora das mensagens de MLP do mdc4ip.
 *
 */
public class TrataMensagemMLP extends TrataMensagemMLPAbstract {

	private final static Logger LOGGER = Logger.getLogger(TrataMensagemMLP.class);
	
	public TrataMensagemMLP(LocalAcesso la) {
		super(la);
	}

	@Override
	public boolean trataMensagem(MensagemRecebida mensagem) {
			try {

				MensagemMLP msgMLP = new MensagemMLP(mensagem.getIp(), mensagem.getData());
				Acesso a = new Acesso();
				LOGGER.info(msgMLP.toString());
				a.setCodCartao(msgMLP.getCodCartao());
				
				// Input type "01" gives sentido "0" and "02" gives "1"; any other type leaves
				// sentido unset.
				if(msgMLP.getTipoInput().equals("01")){
					a.setSentido("0");
				}else if(msgMLP.getTipoInput().equals("02")){
					a.setSentido("1");
				}
				
				a.setDataHora(msgMLP.getDataHora());
				a.setLocalAcesso(la.getCodigo());
				//trata a ocorrencia da mensagem
				Ocorrencia ocorrencia = msgMLP.getOcorrencia();
				if (ocorrencia != null) {
					a.setPermissao(ocorrencia.getPermissao());
					a.setCodOcorrencia(ocorrencia.getCodigo());
					ThreadInsertAcesso.addAcesso(a);
				} else {
					LOGGER.info(" CODIGO DE OCORRENCIA NÃO TRATADO ");
				}
				
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
				e.printStackTrace();
				return false;
			}
			return true;
	}

}
