/*
 * Sends a fixed LAM command whose text Properties.getLAM supplies for the site code, with timeout
 * 5.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Properties;

public class EnviaComandoLAM extends EnviaComando {
	public EnviaComandoLAM(LocalAcesso l) {
		super(l);
		cmd = new StringBuffer(Properties.getLAM(l.getCodigo()));
		timeOut = 5; 
	}
}
