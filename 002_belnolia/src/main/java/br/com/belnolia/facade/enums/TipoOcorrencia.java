/*
 * Enumerates access outcomes and door events, each with a three-digit code and a direction. The
 * direction is "E" unless the constructor is given another, and getByCodigo maps a numeric code
 * back to its constant.
 */
package br.com.belnolia.facade.enums;

public enum TipoOcorrencia {
	ENTRADA_COMPLETA("010", "E"),
	SAIDA_COMPLETA("011", "S"),
	ACESSO_NAO_CONCLUIDO("012", "S"),
	NAO_ENCONTRADO("002", "E"),
	CARTAO_EXCLUIDO("003", "E"),
	PERMITIDO_ONLINE("001"),
	NEGADO_CARTAO_NAO_CADASTRADO("080"),
	NEGADO_CARTAO_NAO_HABILITADO("081"),
	NEGADO_USUARIO_NAO_CADASTRADO("082"),
	NEGADO_USUARIO_BLOQUEADO("083"),
	NEGADO_VISITANTE_NAO_AUTORIZADO("084"),
	NEGADO_DATA_VALIDADE("085"),
	NEGADO_LOCAL_ACESSO("086"),
	NEGADO_ZONA_TEMPO("087"),
	NEGADO_TAG_NAO_CADASTRADO("088"),
	NEGADO_TAG_NAO_HABILITADO("089"),
	PERMITIDO_SAIDA_LIBERADO("090"),
	NEGADO_ACESSO_REPETIDO("091"),
	NEGADO_DEPOSITE_COFRE("092", "S"),
	NEGADO_NAO_DEPOSITE_COFRE("093", "E"),
	NEGADO_NAO_IDENTIFICADO("099"),
	PORTA_ABERTA("030"),
	PORTA_FECHADA("031");
	
	private final String codigo;
	private String sentido = "E";
	
	private TipoOcorrencia(String codigo) {
		this.codigo = codigo;
	}
	
	private TipoOcorrencia(String codigo, String sentido) {
		this.codigo = codigo;
		this.sentido = sentido;
	}
	
	public String getCodigo() {
		return this.codigo;
	}
	
	/**
	 * Enum constants are single shared instances, so this changes the direction for every later
	 * user of the constant.
	 */
	public TipoOcorrencia setSentido(String sentido) {
		this.sentido = sentido;
		return this;
	}
	
	public String getSentido() {
		return this.sentido;
	}
	
	/**
	 * Each code is parsed as an integer, so 1 matches "001". The method scans all constants and
	 * returns null when nothing matches.
	 */
	public static TipoOcorrencia getByCodigo(Integer codOcor){
		for (TipoOcorrencia o : TipoOcorrencia.values()) {
			if (Integer.parseInt(o.getCodigo()) == codOcor) return o;
		}
		return null;
	}
}
