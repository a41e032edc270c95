/*
 * Lists the actions applied to mirrored records, each paired with a fixed integer from 1 to 5.
 */
package br.com.belnolia.facade.enums;

public enum TipoAcaoComando{
	
	ENVIAR_NOVO(1),
	ENVIAR_ATUALIZAR(2),
	EXCLUIR(3),
	OUT_ACTION(4),
	EXCLUIR_ATUALIZAR(5);
	
	private int value = 0;
	
	TipoAcaoComando( int value ) {
		this.value = value; 
	}
	
	public int getValue() {
		return this.value;
	}	
}
