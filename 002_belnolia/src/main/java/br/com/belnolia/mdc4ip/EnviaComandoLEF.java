/*
 * Deletes one time range on the board: sendByQueue rebuilds cmd as "LEF001" plus the id, so
 * setIdFaixa must be called first.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;

public class EnviaComandoLEF extends EnviaComando {

	private String idFaixa;

	public EnviaComandoLEF(LocalAcesso la) {
		super(la);
	}

	public void setIdFaixa(String idFaixa) {
		this.idFaixa = idFaixa;
	}

	@Override
	public boolean sendByQueue() {
		cmd = new StringBuffer("LEF001"+idFaixa); 
		//Comando para excluir faixas horárias
		return super.sendByQueue();
	}
	
}
