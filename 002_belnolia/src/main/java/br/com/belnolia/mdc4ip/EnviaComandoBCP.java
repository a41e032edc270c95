/*
 * Uses the global BCP property as its text, falling back to the place's own property when that is
 * empty; replies wait four seconds.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Properties;

public class EnviaComandoBCP extends EnviaComando {
	public EnviaComandoBCP(LocalAcesso l) {
		super(l);
		String c = Properties.getBCP();
		if (c.equals("")) {
			c = Properties.getBCPByLocalAcesso(l.getCodigo());
		}
		cmd = new StringBuffer( c );
		timeOut = 4;
	}
}
