/*
 * Access check for a safe-door point that allows every read without looking at the message or the
 * access point, and records nothing.
 */
package br.com.belnolia.facade;

import br.com.belnolia.facade.abstracts.CriticaAcessoAbstract;
import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mensagens.MensagemINP;
import br.com.belnolia.model.LocalAcesso;

public class CriticaAcessoCofrePorta extends CriticaAcessoAbstract {
	@Override
	public TipoOcorrencia criticaAcesso(MensagemINP msg, LocalAcesso la) {
		return TipoOcorrencia.PERMITIDO_ONLINE;
	}
}
