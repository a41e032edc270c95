/*
 * Appends LZF to the command and sends it, and returns false for any exception.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;

public class EnviaComandoLZF extends EnviaComando {
	public EnviaComandoLZF(LocalAcesso la ) {
		super(la);
	}
	@Override
	public boolean sendByQueue(){
		try {
			cmd.append("LZF"); 
			return super.sendByQueue();
		} catch (Exception e) {
			return false;
		}
	}
}
