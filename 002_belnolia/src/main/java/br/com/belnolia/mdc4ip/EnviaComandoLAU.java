package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.EspelhoCartao;
import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Properties;
import br.com.belnolia.utils.Utils;

import java.util.List;
import java.util.concurrent.TimeUnit;

//classe de enviar os cartões para as placas
public class EnviaComandoLAU extends EnviaComandoMdc4IP<EspelhoCartao> {

	public EnviaComandoLAU(LocalAcesso l) {
		super(l);
		timeOut = Properties.getTimeoutLAU();
	}

	@Override
	protected TimeUnit getTimeUnit() {
		return TimeUnit.MILLISECONDS;
	}

	@Override
	public void addList(List<EspelhoCartao> list) {	//recebe a lista dos cartões
		// The buffer is reset on every call, so each batch passed to addList replaces the previous
		// command instead of being appended to it.
		cmd = new StringBuffer();
		// The 3-digit count uses list.size(), so null entries are not allowed here; a null entry
		// makes the loop throw.
		cmd.append("LAU").append(Utils.lpad(String.valueOf(list.size()), 3));//qtd dos cartões a serem enviados
		for (EspelhoCartao u:list){
		// A time zone counts as valid only if it is non-null, at least 3 characters long, not the
		// text "null" and not "000". The same test picks the access mode here and the zone field
		// below, so the two must stay in step.
		if(u.getCodZonaTempoFirm()!=null&&u.getCodZonaTempoFirm().length()>=3&&!u.getCodZonaTempoFirm().equals("null")&&!u.getCodZonaTempoFirm().equals("000"))
		cmd.append("10100");//modo do acesso com zona de tempo
	else
		cmd.append("10000");//modo do acesso sem zona de tempo
			cmd.append(Utils.lpad(u.getCodCartao(), 14));	//cartão
			cmd.append("00000000000000"); 	//Senha
			cmd.append("001"); 				//Tipo de Acesso
			cmd.append(Utils.lpad(String.valueOf(u.getCodigoLeitora()),3)); 				//codigo da leitora que sera liberado acesso
			
			//zona de tempo
			if(u.getCodZonaTempoFirm()!=null&&u.getCodZonaTempoFirm().length()>=3&&!u.getCodZonaTempoFirm().equals("null")&&!u.getCodZonaTempoFirm().equals("000"))
			cmd.append(u.getCodZonaTempoFirm());
		else
			cmd.append("000"); //sem zona de tempo
		}
	}
}
