/*
 * Reads a memory-read payload on demand: each getter slices fixed offsets from the raw string on
 * every call. The occurrence code is looked up through Properties and the resulting Ocorrencia is
 * cached. The constructor only checks the length and logs a failure. The getters do not consult
 * isValid, so on a short payload they throw StringIndexOutOfBoundsException.
 */
package br.com.belnolia.mensagens;

import br.com.belnolia.facade.enums.TipoOcorrencia;
import br.com.belnolia.model.Ocorrencia;
import br.com.belnolia.utils.Properties;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Logger;

public class MensagemMLP extends Mensagem {
	
	private boolean isValid = false;
	
	private static final Logger LOGGER = Logger.getLogger(MensagemMLP.class);
	
	private Ocorrencia ocorrencia = null;
	
	public MensagemMLP(String ip, String data) {
		super(ip);
		this.data = data;
		// 41 is where the occurrence code at 38–40 ends, and that code is the last field read.
		isValid = data.length() >= 41;
		if(!isValid){
			LOGGER.error("Mensagem MLP invalida[" + data + "]");
		}
	}
	
	public String getCodCartao(){
		return data.substring(5+16,5+16+5);
	}
	
	public String getTipoInput(){
		return data.substring(5+5,5+5+2);
	}
	
	public Calendar getDataHora(){
		// Fields sit at 26–37 in this order: day, month, year (two digits with a "20" prefix),
		// hour, minute and second; milliseconds stay as they were when the calendar was created.
		int posicao = 21 + 5;
		
		Calendar c = new GregorianCalendar();
		
		c.set(Calendar.DAY_OF_MONTH,Integer.valueOf(data.substring(posicao,posicao+2)));
		posicao+=2;
		c.set(Calendar.MONTH,Integer.valueOf(data.substring(posicao,posicao+2)) - 1);
		posicao+=2;
		c.set(Calendar.YEAR, Integer.valueOf("20"+data.substring(posicao,posicao+2)));
		posicao+=2;
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf(data.substring(posicao,posicao+2)));
		posicao+=2;
		c.set(Calendar.MINUTE, Integer.valueOf(data.substring(posicao,posicao+2)));
		posicao+=2;
		c.set(Calendar.SECOND, Integer.valueOf(data.substring(posicao,posicao+2)));
		
		return c;
	}
	
	public Ocorrencia getOcorrencia(){
		// A null lookup result is not cached, so an unknown code is looked up again on every call.
		if(ocorrencia == null){
			ocorrencia = Properties.getOcorrencia(getCodOcorrencia()); 
		}
		return ocorrencia;
	}
	
	public TipoOcorrencia getTipoOcorrencia(){
		if(getOcorrencia() != null){
			return getOcorrencia().getTipoOcorrencia();
		}
		
		return null;
	}
	public boolean isDepositeCofre(){
		return getTipoOcorrencia() == TipoOcorrencia.NEGADO_DEPOSITE_COFRE;
	}
	public String getCodOcorrencia() {
		return data.substring(21 + 17,21 + 20);
	}
	
	public String getFacilityCode() {
		return data.substring(5+13,5+13+3);
	}
	
	public String getMemoriaLida(){
		return data.substring(5,5+5); 
	}

	
	public String toString() {
		return "## MSG MLP ip:" + ip + " " + data;
	}

	public boolean isValid() {
		return isValid;
	}

	public boolean isPortaSaida() {
		return getTipoInput().equals(Properties.getLeitoraPortaSaida(this.getIp()));
	}
	
}
