/*
 * Sends the SCP command text from Properties.getSCP with timeout 3.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Properties;

public class EnviaComandoSCP extends EnviaComando {
	public EnviaComandoSCP(LocalAcesso l) {
		super(l);
		cmd = new StringBuffer(Properties.getSCP());
		timeOut = 3;
	}
}
