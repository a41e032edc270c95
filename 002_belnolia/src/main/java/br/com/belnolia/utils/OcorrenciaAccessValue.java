/*
 * Holds a permission character and an access message code, both set only by the constructor with
 * no setters; both getCodAcessoMessage overloads return the stored code.
 */
package br.com.belnolia.utils;

public class OcorrenciaAccessValue {
	private Character permissao;

	private Integer codAcessoMessage;

	public Character getPermissao() {
		return this.permissao;
	}

	public OcorrenciaAccessValue(Character permissao, Integer codAcessoMessage) {
		this.permissao = permissao;
		this.codAcessoMessage = codAcessoMessage;
	}

	public Integer getCodAcessoMessage() {
		return this.codAcessoMessage;
	}

	public Integer getCodAcessoMessage(String dataHora) {
		return this.codAcessoMessage;
	}
}
