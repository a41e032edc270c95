/*
 * Reads board memory: cmd becomes MLP followed by the given address text.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;

public class EnviaLeituraMemoria extends EnviaComando {

	public EnviaLeituraMemoria(LocalAcesso l, String endereco) {
		super(l);
		cmd = new StringBuffer("MLP" + endereco);
	}
}
