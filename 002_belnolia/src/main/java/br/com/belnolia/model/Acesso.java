/*
 * Holds one access event: card, time, direction, permission, access point, company, occurrence and
 * user. Direction is kept internally as "0" or "1". setSentido converts E/S into that form, and
 * getSentidoEouS converts it back.
 */
package br.com.belnolia.model;

import java.util.Calendar;

public class Acesso {

	private Calendar dataHora;
	/**
	 * Defaults to "0", so an access whose direction is never set reads as entry ("E") in
	 * getSentidoEouS.
	 */
	private String sentido = "0";
	private Character permissao;
	private Integer localAcesso;
	private String codCartao = null;
	private Integer codEmpresa;
        private Integer codAcessoMsg;
	private Integer tempoResposta;
        private Integer codOcorrencia;
        private Integer codUsuario;
        private LocalAcesso la;
        
	public Calendar getDataHora() {
		return dataHora;
	}
	
	public void setDataHora(Calendar dataHora) {
		this.dataHora = dataHora;
	}
	
	public String getSentido() {
		return sentido;
	}
	
	/**
	 * "E" becomes "0" and "S" becomes "1"; any other value is stored unchanged, and null throws
	 * NullPointerException on the equals call.
	 */
	public void setSentido(String sentido) {
            if(sentido.equals("E")){
                this.sentido = "0";
            }else{
                if(sentido.equals("S")){
                    this.sentido = "1";
                }else{
                    this.sentido = sentido;
                }                
            }        
	}

	public Integer getLocalAcesso() {
		return localAcesso;
	}
	
	public void setLocalAcesso(Integer localAcesso) {
		this.localAcesso = localAcesso;
	}
		
	public String getCodCartao() {
		return codCartao;
	}
	
	public void setCodCartao(String codCartao) {
		this.codCartao = codCartao;
	}
	
	public Integer getCodEmpresa() {
		return codEmpresa;
	}
	
	public void setCodEmpresa(Integer codEmpresa) {
		this.codEmpresa = codEmpresa;
	}

    public void setPermissao(Character permissao) {
        this.permissao = permissao;
    }

    public Character getPermissao() {
        return permissao;
    }

    public void setCodOcorrencia() {
        
    }

	@Deprecated
	public void setCodAcessoMsg(Integer codAcessoMsg) {
		if(codAcessoMsg == null) {
                    this.codAcessoMsg = 11;
		}else {
                    this.codAcessoMsg = codAcessoMsg;
                }
	}

	public Integer getCodAcessoMsg() {
		return codAcessoMsg;
	}

	public void setTempoResposta(Integer tempoResposta) {
		this.tempoResposta = tempoResposta;
	}

	public Integer getTempoResposta() {
		// -1 stands in for a response time that was never set.
		if(this.tempoResposta == null) {
			return -1;
		}else {
			return this.tempoResposta;
		}
	}
	
	/**
	 * Only "0" maps back to "E"; "1" and any raw value kept by setSentido, for example "X", read
	 * as "S".
	 */
	public String getSentidoEouS() {
		if (this.sentido.equals("0"))
			return "E";
		return "S";		
	}

    public void setCodOcorrencia(Integer codOcorrencia) {
        this.codOcorrencia = codOcorrencia;
    }

    public Integer getCodOcorrencia() {
        return codOcorrencia;
    }

    public void setCodUsuario(Integer codUsuario) {
        this.codUsuario = codUsuario;
    }

    public Integer getCodUsuario() {
        return codUsuario;
    }

    public LocalAcesso getLa() {
        return la;
    }

    public void setLa(LocalAcesso la) {
        this.la = la;
    }
}
