/*
 * Describes a time zone: a code, a description and seven text ranges, one per weekday, which the
 * day setters index from Sunday at 0 to Saturday at 6.
 */
package br.com.belnolia.model;

public class ZonaTempo {

	private Integer codigo;
	private String descricao;
	private String[] faixas;

	public ZonaTempo(){
		faixas = new String[7];
	}
	
	public Integer getCodigo() {
		return codigo;
	}

	public void setDomingo(String domingo) {
		faixas[0] = domingo;
	} 
	
	public void setSegunda(String faixa) {
		this.faixas[1] = faixa;
	}
	public void setTerca(String faixa) {
		this.faixas[2] = faixa;
	}
	public void setQuarta(String faixa) {
		this.faixas[3] = faixa;
	}
	public void setQuinta(String faixa) {
		this.faixas[4] = faixa;
	}
	public void setSexta(String faixa){
		this.faixas[5] = faixa;
	}
	public void setSabado(String faixa){
		this.faixas[6] = faixa;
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
	/**
	 * Indexes above 6 raise the "Faixa errada" RuntimeException; negative ones fail in the array
	 * access instead. A day that was never set returns null.
	 */
	public String getFaixa(int index){
		if(index > 6){
			throw new RuntimeException("Faixa errada");
		}
		return faixas[index];
	}

	@Override
	public boolean equals(Object object) {
		if(!(object instanceof ZonaTempo)){
			return false;
		}
		
		ZonaTempo zt = (ZonaTempo)object;
		
		// Two zones are equal when their codes match, and both codes must be non-null.
		return zt.getCodigo().intValue() == this.getCodigo().intValue();
	}
}
