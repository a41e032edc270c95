/*
 * Wraps a status message whose payload has a five-character count at offsets 3–7 and a
 * five-character read address at 8–12. Both fields are cut out once in the constructor, so a
 * payload shorter than 13 characters throws there. getQuantidade parses the count as a decimal
 * int.
 */
package br.com.belnolia.mensagens;

/** 
 * Classe responsável por tratar a mensagem 
 * de status dos modulos do MDC4IP
 * HBF00000AX1D#
 *
 */
public class MensagemHB extends Mensagem {

	private String enderecoLeitura;
	private String quantidade;
	
	
	public MensagemHB(Mensagem m) {
		super(m);
		enderecoLeitura = data.substring(8, 13);
		quantidade = data.substring(3, 8);
	}
	
	public MensagemHB(String data,String ip) {
		super(ip, data);
		quantidade = data.substring(3, 8);
		enderecoLeitura = data.substring(8, 13);
	}
	
	public String getEnderecoLeitura() {
		return enderecoLeitura;
	}

	public int getQuantidade() {
		return Integer.valueOf(quantidade);
	}
	
	@Override
	public String toString() {
		return "###@HB  Endereco[" + enderecoLeitura +"]ip[" + ip + "]" ;
	}

}
