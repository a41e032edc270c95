/*
 * Decodes a raw frame from a device into a payload and a message type, and orders messages by that
 * type's numeric value. The payload is the text after the first character, up to the first '#'.
 * Its first three characters select the TipoMensagem, and NDF is used when they match no constant
 * name.
 */
package br.com.belnolia.mensagens;

import br.com.belnolia.mensagens.utils.TipoMensagem;

import java.util.ArrayList;
import java.util.List;

public class MensagemRecebida extends Mensagem implements Comparable<MensagemRecebida>{

	private TipoMensagem tipoMensagem = null; 

	private static List<String> tiposMensagens = new ArrayList<String>();
	static {
		for (TipoMensagem tm : TipoMensagem.values()) 
			tiposMensagens.add(tm.name());
	}
	
	
	public MensagemRecebida(String ip,byte[] bytes) {
		super(ip);
		data = new String(bytes);
		// Throws StringIndexOutOfBoundsException if the frame has no '#' (indexOf returns -1) or
		// the payload is shorter than three characters.
		data = data.substring(1, data.indexOf("#"));
		
		String tpMsg = data.substring(0, 3);
		
		if(tiposMensagens.contains(tpMsg)){
			tipoMensagem = Enum.valueOf(TipoMensagem.class,data.substring(0, 3));
		}else{
			tipoMensagem = TipoMensagem.NDF;
		}
	}




	public TipoMensagem getTipoMensagem() {
		return tipoMensagem;
	}




	public String toString() {
		return " MSG " + data + " IP: " + ip;
	}


	/**
	 * Equality uses the payload and the IP, not the type; hashCode is not overridden here.
	 */
	public boolean equals(Object obj) {
		if((obj==null) || !(obj instanceof MensagemRecebida)){
			return false;
		}else{
			MensagemRecebida m = (MensagemRecebida) obj;
			return m.getData().equals(data) && m.getIp().equals(ip);
		}
	}

	@Override
	public int compareTo(MensagemRecebida o) {
		if(this.tipoMensagem.getIntTipo() < o.getTipoMensagem().getIntTipo()){
			return -1;
		}else if(this.tipoMensagem.getIntTipo() == o.getTipoMensagem().getIntTipo()){
			return 0;
		}else{
			return 1;
		}
	}




	
}
