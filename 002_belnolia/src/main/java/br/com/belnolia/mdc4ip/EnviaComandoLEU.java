package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Utils;

class EnviaComandoLEU extends EnviaComando {

	public EnviaComandoLEU(LocalAcesso l) {
		super(l);
		timeOut = 2;
		// Only one command is sent.
		quantidadeComandos = 1;
	}

	public void addCodCartao(String codCartao) {									/*modo do acesso*/
		// This reuses the LAU format for a single card with mode "00000", reader "000" and zone
		// "000". A card sent this way has no time zone.
		cmd.append("LAU").append("001").append("00000");
		cmd.append(Utils.lpad(codCartao, 14));												//CODIGO DO CARTAO
		cmd.append("00000000000000"); 											//Senha
		cmd.append("001");														//Tipo de Acesso
		cmd.append("000");														//sem leitora
		cmd.append("000"); 														//sem zona de tempo
	}
}
