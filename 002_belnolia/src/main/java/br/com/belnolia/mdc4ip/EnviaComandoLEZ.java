/*
 * Deletes one time zone: sendByQueue appends "LEZ001" plus the id given earlier through
 * setZonaTempo, then sends.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;

public class EnviaComandoLEZ extends EnviaComando {

	private String idZona;
	
	public EnviaComandoLEZ(LocalAcesso l) {
		super(l);
	}

	@Override
	public boolean sendByQueue() {
		cmd.append("LEZ001"+idZona); 
		return super.sendByQueue();
	}

	public void setZonaTempo(String idZona) {
		this.idZona = idZona;
	}
}
