/*
 * Builds the LAZ command for a list of time zones: "LAZ", the zone count at width 3, then for each
 * zone its id at width 3 followed by range codes for day indexes 0 to 6.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.facade.enums.TipoAcaoComando;
import br.com.belnolia.model.EspelhoFaixaHoraria;
import br.com.belnolia.model.EspelhoZonaTempo;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Utils;

import java.util.List;

public class EnviaComandoLAZ extends EnviaComandoMdc4IP<EspelhoZonaTempo>{

	private static final int QUANT_COMANDOS = 3;

	public EnviaComandoLAZ(LocalAcesso l) {
		super(l);
		setQuantidadeComandos(QUANT_COMANDOS);
		descricao = "Zona(s) de Tempo";
	}

	@Override
	public void addList(List<EspelhoZonaTempo> list) {
		cmd.append("LAZ").append(Utils.lpad(String.valueOf(list.size()),3));
		
		for (final EspelhoZonaTempo zt : list) {
			cmd.append(Utils.lpad(String.valueOf(zt.getId()),3));
			for (int i=0; i<7; i++) {
				for (final EspelhoFaixaHoraria f : zt.getEspelhoFaixasHoraria(i)) {
					// A missing range, or one marked EXCLUIR, is sent as 000, so its slot stays in
					// place but carries no range.
					if (f == null || f.getAcaoToLista() == TipoAcaoComando.EXCLUIR) {
						cmd.append("000");
					} else {
						cmd.append(Utils.lpad(String.valueOf(f.getCodigo()),3));
					}	
				}	
			}	
		}
	}

}
