/*
 * Mutable record of an occurrence row: numeric code, description, permission flag and message
 * text.
 */
package br.com.belnolia.model;

import br.com.belnolia.facade.enums.TipoOcorrencia;

public class Ocorrencia {

	private Integer codigo;
	private String descricao;
	private Character permissao;
	private String mensagem;

	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public Character getPermissao() {
		return permissao;
	}

	public void setPermissao(Character permissao) {
		this.permissao = permissao;
	}

	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}

	/**
	 * Computed from codigo on every call through TipoOcorrencia.getByCodigo, so it follows later
	 * setCodigo calls instead of being stored.
	 */
	public TipoOcorrencia getTipoOcorrencia() {
		return TipoOcorrencia.getByCodigo(codigo);
	}
}
