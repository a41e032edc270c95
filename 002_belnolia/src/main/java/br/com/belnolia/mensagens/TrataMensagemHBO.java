package br.com.belnolia.mensagens;

import br.com.belnolia.mdc4ip.EnviaLeituraMemoria;
import br.com.belnolia.mensagens.utils.FactoryTrataMensagem;
import br.com.belnolia.model.LocalAcesso;

import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * MensagemHBO -> identificacao de cartao de memoria Lida
 *
 */
public class TrataMensagemHBO extends TrataMensagemAbstract {

	private final static Logger	LOGGER = Logger.getLogger(TrataMensagemHBO.class);
	private final TrataMensagemMLPAbstract trataMLP; 
	
	public TrataMensagemHBO(LocalAcesso la) {
		super(la);
		trataMLP = FactoryTrataMensagem.getInstance().getTrataMensageMLP(la);
	}
	
	@Override
	public boolean trataMensagem(MensagemRecebida mensagem) {
		MensagemHB msgHB = new MensagemHB(mensagem);  
		String endereco = "";
		boolean result = false;
		int count = 0;
		
		// A count of zero means nothing to read, which counts as done.
		if(msgHB.getQuantidade() > 0){
			endereco = msgHB.getEnderecoLeitura();
		}else{
			result = true;
			return result;
		}
		
		EnviaLeituraMemoria elm = new EnviaLeituraMemoria(la, endereco);
		
		// At most three tries, each starting with a 150 ms pause; an interrupt ends the tries and
		// is kept for the thread.
		do{
			try {
				// Aguarda 150 milliseconds para tentar novamente
				TimeUnit.MILLISECONDS.sleep(150);
				// Envia e aguarda a resposta
				MensagemRecebida mr = elm.sendByQueueMR();
				if (mr != null) {
					
					// An occurrence that is not mapped ends the loop at once and returns false
					// without retrying.
					if(!trataMLP.isValidOcorrencia(mr)){
						LOGGER.trace("ocorrencia não tratada!");
						return result;
					}
					
					result = trataMLP.trataMensagem(mr);
					if (result) {
						return result;
					}
				}
			} catch (InterruptedException e) {
				LOGGER.error(e.getMessage(), e);
				Thread.currentThread().interrupt();
				return result;
			}finally{
				count++;
			}
		}while(!result && count != 3);
		
		return result;
	}
}
