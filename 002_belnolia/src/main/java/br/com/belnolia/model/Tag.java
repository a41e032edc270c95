/*
 * Holder for a tag code and its enabled flag, kept as the raw string, unlike Cartao.
 */
package br.com.belnolia.model;

public class Tag {
	private String codTag;
	private String habilitado;

	public String getCodTag() {
		return codTag;
	}
	
	public void setCodTag(String codTag) {
		this.codTag = codTag;
	}
	
	public String getHabilitado() {
		return habilitado;
	}
	
	public void setHabilitado(String habilitado) {
		this.habilitado = habilitado;
	}
}
