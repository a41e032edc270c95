/*
 * Holds one card user's access data as a mutable bean: card code, block and authorisation flags,
 * validity and last-use dates, time zone, release mode, company, access action and reader. Getters
 * mostly return fields as set, with a few defaults: the numeric time zone and the master card read
 * as 0 when unset, and release mode starts at "001". Callers fill it through setters and read it
 * back, and no method validates or cross-checks fields.
 */
package br.com.belnolia.model;

import br.com.belnolia.facade.enums.TipoAcaoComando;

import java.util.Calendar;

public class Usuario {
	
	private Integer codigo;
	private String codCartao;
	private boolean bloqueado;
	private boolean autorizado;
	private Calendar dataValidade;
	private Calendar dataValidadeAte;
	private Calendar dataUltimoAcesso;
	private Calendar dataUltimaEntrada;
	private Integer cartaoMestre;
	private String tipo;
	private Integer status;
	/**
	 * Time zone code kept as text, separate from the numeric codZonaTempo below; no method here
	 * converts between the two.
	 */
	private String codZonaTempoFirm;
	private Integer codZonaTempo;
	private String modoLiberacao = "001";
	private Integer codEmpresa;
	private TipoAcaoComando tipoAcao;
	private String leitoraAcesso;
	private Integer codigoLocalAcesso;
	
	public Integer getCodigo() {
		return codigo;
	}

	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}

	public String getCodCartao() {
		return codCartao;
	}

	public void setCodCartao(String codCartao) {
		this.codCartao = codCartao;
	}

	public boolean isBloqueado() {
		return bloqueado;
	}

	public void setBloqueado(boolean bloqueado) {
		this.bloqueado = bloqueado;
	}

	public boolean isAutorizado() {
		return autorizado;
	}

	public void setAutorizado(boolean autorizado) {
		this.autorizado = autorizado;
	}

	/**
	 * Replaces a null zone with 0 and stores it, so after the first call the field is no longer
	 * null and later reads return that same 0.
	 */
	public Integer getCodZonaTempo() {
		
		if(codZonaTempo == null){
			codZonaTempo = 0;
		}
		
		return codZonaTempo;
	}

	public void setCodZonaTempo(Integer codZonaTempo) {
		this.codZonaTempo = codZonaTempo;
	}
	
	/**
	 * Parses the text form, e.g. "12" stores 12; null leaves the current value untouched, and
	 * non-numeric text makes Integer.valueOf throw NumberFormatException.
	 */
	public void setCodZonaTempo(String codZonaTempo) {
		if(codZonaTempo != null){
			this.codZonaTempo = Integer.valueOf(codZonaTempo); 
		}
	}

	public Calendar getDataValidade() {
		return dataValidade;
	}

	public void setDataValidade(Calendar dataValidade) {
		this.dataValidade = dataValidade;
	}

	public Calendar getDataValidadeAte() {
		return dataValidadeAte;
	}

	public void setDataValidadeAte(Calendar dataValidadeAte) {
		this.dataValidadeAte = dataValidadeAte;
	}

	public String getTipo() {
		return tipo;
	}

	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setCodZonaTempoFirm(String codZonaTempoFirm) {
		this.codZonaTempoFirm = codZonaTempoFirm;
	}
	
	public String getCodZonaTempoFirm() {
		return codZonaTempoFirm;
	}

	public void setDataUltimoAcesso(Calendar dataUltimoAcesso) {
		this.dataUltimoAcesso = dataUltimoAcesso;
	}

	public Calendar getDataUltimoAcesso() {
		return dataUltimoAcesso;
	}

	public void setModoLiberacao(String modoLiberacao) {
		this.modoLiberacao = modoLiberacao;
	}

	public String getModoLiberacao() {
		return modoLiberacao;
	}

	public void setCartaoMestre(Integer cartaoMestre) {
		this.cartaoMestre = cartaoMestre;
	}

	/**
	 * Unlike getCodZonaTempo, the 0 default is returned without being stored, so the field stays
	 * null.
	 */
	public Integer getCartaoMestre() {
		if(cartaoMestre == null){
			return 0;
		}
		return cartaoMestre;
	}

	public void setDataUltimaEntrada(Calendar dataUltimaEntrada) {
		this.dataUltimaEntrada = dataUltimaEntrada;
	}

	public Calendar getDataUltimaEntrada() {
		return dataUltimaEntrada;
	}

	public Integer getCodEmpresa() {
		return codEmpresa;
	}

	public void setCodEmpresa(Integer codEmpresa) {
		this.codEmpresa = codEmpresa;
	}

	public TipoAcaoComando getTipoAcao() {
		return tipoAcao;
	}

	public void setTipoAcao(TipoAcaoComando tipoAcao) {
		this.tipoAcao = tipoAcao;
	}

	public String getLeitoraAcesso() {
		return leitoraAcesso;
	}

	public void setLeitoraAcesso(String leitoraAcesso) {
		this.leitoraAcesso = leitoraAcesso;
	}

	public Integer getCodigoLocalAcesso() {
		return codigoLocalAcesso;
	}

	public void setCodigoLocalAcesso(Integer codigoLocalAcesso) {
		this.codigoLocalAcesso = codigoLocalAcesso;
	}

	/**
	 * True only for a type of exactly "V"; tipo must be set first, since equals is called on it
	 * directly.
	 */
	public boolean isVisitante() {
		return this.tipo.equals("V");
	}

}
