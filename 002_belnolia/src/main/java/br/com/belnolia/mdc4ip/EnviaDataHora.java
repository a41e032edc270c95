/*
 * Sets the board clock: the constructor appends RSD, then day, month, two-digit year, hour,
 * minute, second and weekday, two digits each, so the time sent is the moment the object was
 * built.
 */
package br.com.belnolia.mdc4ip;

import br.com.belnolia.model.LocalAcesso;
import br.com.belnolia.utils.Utils;

import java.util.Calendar;

public class EnviaDataHora extends EnviaComando {	//sincroniza a data no equipamento
	public EnviaDataHora(LocalAcesso l) {
		super(l);
		debugThis = false;
		cmd.append("RSD");
		
		Calendar c = Calendar.getInstance();
		// Calendar weekdays run from 1 for Sunday to 7 for Saturday and are sent as 01 to 07.
		cmd.append(Utils.lpad(String.valueOf(c.get(Calendar.DAY_OF_MONTH)),2))
			.append(Utils.lpad(String.valueOf(c.get(Calendar.MONTH)+1),2))//o mes do Calendar comeca em zero
			.append(String.valueOf(c.get(Calendar.YEAR)).substring(2))//ano com dois digitos
			.append(Utils.lpad(String.valueOf(c.get(Calendar.HOUR_OF_DAY)),2))
			.append(Utils.lpad(String.valueOf(c.get(Calendar.MINUTE)),2))
			.append(Utils.lpad(String.valueOf(c.get(Calendar.SECOND)),2))
			.append(Utils.lpad(String.valueOf(c.get(Calendar.DAY_OF_WEEK)),2));
		
		setTimeOutResposta(2);
	}
}
