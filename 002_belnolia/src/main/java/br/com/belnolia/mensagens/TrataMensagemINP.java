/*
 * Answers an input event. It gets a verdict from the access check, sends a REC command to the
 * device, and waits up to 500 ms for the acknowledgement on the REC queue for this IP. Every
 * exception is caught and logged, so nothing propagates.
 */
package br.com.belnolia.mensagens;

import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.mdc4ip.EnviaComandoREC;
import br.com.belnolia.model.LocalAcesso;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Aqui src que voce tera tratamento especial para tratar as mensagens de INP
 * em cada uma das mensagens pode ser tratado uma para cada cliente.
 * 
 */
public class TrataMensagemINP extends TrataMensagemINPAbstract {

	private final static Logger LOGGER = Logger.getLogger(TrataMensagemINP.class);
	
	public TrataMensagemINP(LocalAcesso la) {
		super(la);
	}

	@Override
	protected void trataMensagem(MensagemINP msgINP) {
		try {
			if (this.la == null) {
				LOGGER.error("LOCAL DE ACESSO NÃO ENCONTRADO");
				return;
			}
			String codCartao = msgINP.getData().substring(5, 19);
			LOGGER.trace("msgINP = "+ msgINP.getData() + " CARTAO = ["+ codCartao + "]");
			EnviaComandoREC rec = new EnviaComandoREC(this.la);
			String sentido = "E";
			TipoOcorrencia result = criticaAcesso.criticaAcesso(msgINP, la);
			// The command is "REC", then the 14-character card code at 5–18, then the verdict
			// code, then "E", so the direction sent is always entry.
			rec.setComando("REC" + codCartao + result.getCodigo()+sentido);
			rec.envia();
			// If no queue was created for this IP, the null result throws here and the catch logs
			// it.
			MensagemREC mRec = getFilaMensagemRec(la.getIp()).poll(500, TimeUnit.MILLISECONDS);
			if(mRec == null || !mRec.getOK()){
				LOGGER.error("Mensagem rec não obteve resposta: " + rec.toString());
			}
			
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			e.printStackTrace();
		}
	}
}
