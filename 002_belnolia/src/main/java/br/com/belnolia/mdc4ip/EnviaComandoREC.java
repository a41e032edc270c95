/*
 * Sends any command text given to setComando, which replaces the buffer, and waits for a reply
 * with timeout 1.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;

import java.io.IOException;

public class EnviaComandoREC extends EnviaComando {

	public EnviaComandoREC(LocalAcesso l) {
		super(l);
		setTimeOutResposta(1);
	}

	public void setComando(String c) {
		cmd = new StringBuffer(c);
	}
	
	@Override
	public void envia() throws IOException {
		super.envia();
	}
}
