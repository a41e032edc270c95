/*
 * Orders card mirror records by access point code and then by card code read as a hexadecimal
 * number, while any other mirror type compares as equal; when the first argument is a card mirror,
 * the second is cast to one too.
 */
package br.com.belnolia.utils;

import br.com.belnolia.model.Espelho;
import br.com.belnolia.model.EspelhoCartao;

import java.util.Comparator;

public class ComparatorEspelho implements Comparator<Espelho> {

	public int compare(Espelho e1, Espelho e2) {
		if (e1 instanceof EspelhoCartao)
			return comparaEspelhoCartao((EspelhoCartao) e1, (EspelhoCartao) e2);
		else
			return 0;// somente espelhos de cartao sao ordenados
	}

	private int comparaEspelhoCartao(EspelhoCartao e1, EspelhoCartao e2) {
		// Surrounding spaces are trimmed and the code is read in base 16, so "00A1" becomes 161
		// and sorts after "009F" (159).
		Long cartao1 = Long.parseLong(e1.getCodCartao().trim(), 16);
		Long cartao2 = Long.parseLong(e2.getCodCartao().trim(), 16);
		int r = 0;
		if (e1.getCodigoLocalAcesso() > e2.getCodigoLocalAcesso())
			return 1;
		else if (e1.getCodigoLocalAcesso() < e2.getCodigoLocalAcesso())
			return -1;
		if (cartao1 > cartao2)
			r = 1;
		if (cartao1 < cartao2)
			r = -1;
		return r;
	}

}
