package br.com.belnolia.mensagens;

/**
 * Interface base para as classes que irão tratar as mensagens.
 * 
 *
 */
public interface TrataMensagem {
	
	/**
	 * Mensagem com o conteudo a ser tratado.
	 * @param mensagem
	 */
	public  boolean trataMensagem(MensagemRecebida mensagem);
	
}
