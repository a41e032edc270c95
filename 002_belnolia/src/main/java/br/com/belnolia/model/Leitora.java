/*
 * Holds one integer code, fixed at construction.
 */
package br.com.belnolia.model;

public class Leitora {

	private int codigo;

	public Leitora(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}
}
