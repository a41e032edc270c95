/*
 * Sends an ACI command made of a fixed prefix followed by four three-character relay values, set
 * per relay before sending.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Utils;

public class EnviaComandoACI extends EnviaComando {

	private final String [] reles = {"000", "000", "000", "000"};
	
	public EnviaComandoACI(LocalAcesso la) {
		super(la);
	}

	@Override
	public boolean sendByQueue() {
		
		try {
			cmd.append("ACI000000000010");
			for (String r : reles) {
				cmd.append(r);
			}
			
			return super.sendByQueue();
		} catch (Exception e) {
			return false;
		}
		
	}
	
	/**
	 * Relays are numbered 1 to 4. setRele appends a zero before left-padding to three characters,
	 * so "5" becomes "50".
	 */
	public void setRele(int rele, String segundos) {
		reles[rele - 1] = Utils.lpad(segundos + "0", 3);
	}
	
	public void setReleCentesimosSeg(int rele, String cent) {
		reles[rele - 1] = Utils.lpad(cent, 3);
	}
	
}
