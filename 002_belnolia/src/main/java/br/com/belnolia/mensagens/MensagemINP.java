/*
 * Parses an input-event payload once, in the constructor, into input type, user and card codes,
 * facility code, timestamp and occurrence code, each read from fixed character offsets. The
 * getters then return these parsed values. Only sentido and codCartao can be changed afterwards.
 * isLeitoraSaida compares the input type with the exit-reader setting for this message's IP.
 */
package br.com.belnolia.mensagens;

import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.sql.Date;
import java.util.Calendar;

public class MensagemINP extends Mensagem {
	
	private String tipoInput;
	private String codUsuario;
	private Calendar dataHora;
	private String codOcorrencia;
	private String facilityCode;
	private String sentido;
	private String codCartao;
	
	
	
	public MensagemINP(String ip, String data) {
		super(ip);
		this.data = data;
		parse();
	}

	public String getTipoInput() {
		return tipoInput;
	}

	public String getCodUsuario() {
		return codUsuario;
	}

	public Calendar getDataHora() {
		return dataHora;
	}

	public String getCodOcorrencia() {
		return codOcorrencia;
	}

	@Override
	public String getData() {
		return data;
	}

	public String getFacilityCode() {
		return facilityCode;
	}

	public String getCodCartaoFull(){
		return data.substring(5,19);
	}
	/**
	 * Offsets are type 3–4, card 5–18, facility 11–13 and user 14–18, so facility and user both
	 * lie inside the card code. Six two-digit date/time pairs follow at 19–30, then a
	 * three-character occurrence code at 31–33. A payload shorter than 34 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	private void parse(){
		tipoInput = data.substring(3,5);
		codUsuario = data.substring(14,19);
		codCartao = data.substring(5,19);
		facilityCode = data.substring(11,14);
		Calendar c = Calendar.getInstance();
		int i = 14 + 5;
		c.set(Calendar.DAY_OF_MONTH,Integer.valueOf(data.substring(i,i+2)));
		i+=2;
		c.set(Calendar.MONTH,Integer.valueOf(data.substring(i,i+2)) - 1);
		i+=2;
		// The year has two digits and gets a "20" prefix, so "24" becomes 2024; the month above is
		// lowered by one because Calendar months start at 0.
		c.set(Calendar.YEAR, Integer.valueOf("20"+data.substring(i,i+2)));
		i+=2;
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(data.substring(i,i+2)));
		i+=2;
		c.set(Calendar.MINUTE, Integer.valueOf(data.substring(i,i+2)));
		i+=2;
		c.set(Calendar.SECOND, Integer.valueOf(data.substring(i,i+2)));
		i+=2;
		dataHora = c;
		codOcorrencia = data.substring(i,i+3);
	}


	public String getSentido() {
		return sentido;
	}

	public void setSentido(String sentido) {
		this.sentido = sentido;
	}

	public String toString() {
		StringBuilder b = new StringBuilder();
		
		b.append(" tipoInput = [").append(tipoInput).append("]\n");
		b.append(" codCartao = [").append(codUsuario).append("]\n");
		b.append(" facility = [").append(facilityCode).append("]\n");
		b.append(" data Hora = [").append((Utils.getStringFromDateTime(new Date(dataHora.getTimeInMillis())))).append("]\n");
		b.append(" cod Ororr = [").append(codOcorrencia).append("]");
		return b.toString();
	}

	public void setCodCartao(String codCartao) {
		this.codCartao = codCartao;
	}

	public String getCodCartao() {
		return codCartao;
	}
	
	public boolean isLeitoraSaida() {
		return tipoInput.equals(Properties.getLeitoraPortaSaida(this.ip));
	}
	
}
