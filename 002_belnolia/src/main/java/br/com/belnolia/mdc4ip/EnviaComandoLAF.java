/*
 * Builds the LAF command for a batch of time ranges and appends it to the inherited cmd buffer;
 * the batch limit of 50 goes to setQuantidadeComandos.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.EspelhoFaixaHoraria;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Utils;

import java.util.List;

public class EnviaComandoLAF extends EnviaComandoMdc4IP<EspelhoFaixaHoraria>{

	public static final int QUANT_COMANDOS = 50;

	public EnviaComandoLAF(LocalAcesso l) {
		super(l);
		setQuantidadeComandos(QUANT_COMANDOS);
		descricao = " Faixa(s) Horaria(s) ";
	}

	@Override
	public void addList(List<EspelhoFaixaHoraria> faixas) {
		cmd.append("LAF").append(Utils.lpad(String.valueOf(countFaixas(faixas)),3));
		for (EspelhoFaixaHoraria f : faixas) {
			if (f != null)
				cmd.append(Utils.lpad(String.valueOf(f.getCodigo()),3)).append(f.getHoraInicio()).append(f.getHoraFim());
		}
	}

	/**
	 * Skips nulls the same way addList does, so the three-digit header count matches the records
	 * that follow; a list of [A, null, B] gives 002.
	 */
	private int countFaixas(List<EspelhoFaixaHoraria> faixas) {
		int ret = 0;
		for (EspelhoFaixaHoraria f : faixas) {
			if (f != null) ret++;
		}
		return ret;
	}
}
